package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * Upload settings for the object storage, read from the online parameter ali_oss_param: the
 * endpoint, bucket, the key pair that signs uploads and the folders for avatars, id cards and
 * photos.
 */
public class AliOssParamsBean implements Serializable {
    public String endpoint;
    public String bucketName;
    public String accessKeyId;
    public String accessKeySecret;
    public String header_dir;
    public String dir;
    public String photo_dir;
}
