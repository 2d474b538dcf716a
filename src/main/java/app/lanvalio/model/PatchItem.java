package app.lanvalio.model;

/** A patch the server offers: its id, version, file URL and the file's MD5. */
public class PatchItem {
    public int id;
    public int version;
    public String url;
    public String md5;
}
