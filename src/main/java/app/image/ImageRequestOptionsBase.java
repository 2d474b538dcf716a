package app.image;

public abstract class ImageRequestOptionsBase extends ImageErrorListener {

    public abstract void applyOptions();

    public int scaleType;
    public int fadeDuration;

    public int getFadeDuration() {
        return fadeDuration;
    }

    public int getScaleType() {
        return scaleType;
    }

    public void setFadeDuration(int duration) {
        this.fadeDuration = duration;
    }

    public void setScaleType(int type) {
        this.scaleType = type;
    }

}
