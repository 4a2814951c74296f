/*
 * Contract for a request that collects named text fields and named files separately, each readable
 * back as a map.
 */
package com.v1.goodstowhich.Putimage;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {

    public void addStringUpload(String name, String value);

    public void addFileUpload(String name, File file);

    public Map<String, String> getStringUploads();

    public Map<String, File> getFileUploads();

}
