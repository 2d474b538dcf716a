/*
 * Carries the body that QiNiuService.uploadFile returns inside a QiNiuResponse, describing the
 * stored attachment: ids, creation time, file name, size, extension, title, urls and meta. Every
 * field is public, and its getter and setter only read or assign that one field.
 */
package com.youzan.mobile.zanlog.upload.response;

import androidx.annotation.Keep;

@Keep
public class QiNiuUploadResponse {
    public int attachment_id;
    public String create_time;
    public String attachment_file;
    public int kdt_id;
    public String file_ext;
    public int attachment_size;
    public String attachment_url;
    public String attachment_title;
    public String attachment_full_url;

    /**
     * attachmentPath, meta, attachmentSize and fileExt are a camelCase set beside the snake_case
     * ones. attachmentSize and fileExt are separate fields from attachment_size and file_ext, and
     * nothing here copies one into the other. A caller therefore has to read whichever one the
     * response fills; the other stays null or 0.
     */
    public String attachmentPath;
    public String meta;
    public int    attachmentSize;
    public String fileExt;

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public int getAttachmentSize() {
        return attachmentSize;
    }

    public String getAttachment_file() {
        return attachment_file;
    }

    public String getAttachment_full_url() {
        return attachment_full_url;
    }

    public int getAttachment_id() {
        return attachment_id;
    }

    public int getAttachment_size() {
        return attachment_size;
    }

    public String getAttachment_title() {
        return attachment_title;
    }

    public String getAttachment_url() {
        return attachment_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getFile_ext() {
        return file_ext;
    }

    public int getKdt_id() {
        return kdt_id;
    }

    public String getMeta() {
        return meta;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public void setAttachmentSize(int attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    public void setAttachment_file(String attachment_file) {
        this.attachment_file = attachment_file;
    }

    public void setAttachment_full_url(String attachment_full_url) {
        this.attachment_full_url = attachment_full_url;
    }

    public void setAttachment_id(int attachment_id) {
        this.attachment_id = attachment_id;
    }

    public void setAttachment_size(int attachment_size) {
        this.attachment_size = attachment_size;
    }

    public void setAttachment_title(String attachment_title) {
        this.attachment_title = attachment_title;
    }

    public void setAttachment_url(String attachment_url) {
        this.attachment_url = attachment_url;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setFile_ext(String file_ext) {
        this.file_ext = file_ext;
    }

    public void setKdt_id(int kdt_id) {
        this.kdt_id = kdt_id;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }
}
