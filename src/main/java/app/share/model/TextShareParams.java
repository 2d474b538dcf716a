/*
 * Plain-text share request that adds only the text to the base fields.
 */
package app.share.model;

public class TextShareParams extends BaseShareParams {

    public String text;
}
