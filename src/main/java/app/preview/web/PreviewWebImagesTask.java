package app.preview.web;

import app.preview.AsyncJsMethod;

public class PreviewWebImagesTask extends AsyncJsMethod {

    @Override
    public String subscribe() {
        return "previewWebImages";
    }
}
