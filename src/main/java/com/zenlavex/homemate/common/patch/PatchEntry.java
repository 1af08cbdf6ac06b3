/*
 * Holds one patch list item: the file name, its expected MD5, its download URL and a tag list. The
 * updater checks the tags with hasTag against its appKey to select entries.
 */
package com.zenlavex.homemate.common.patch;

import java.util.ArrayList;
import java.util.List;

/**
 * Package: com.zenlavex.homemate.common.patch
 * ClassName: PatchEntry
 * Description: 补丁项
 */
public class PatchEntry {

    /**
     * 文件名
     */
    private String fileName;
    /**
     * MD5验证码
     */
    private String md5;
    /**
     * 下载补丁的路径
     */
    private String url;
    /**
     * 标记内容
     */
    private List<String> tags = new ArrayList<String>();

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Splits on "#" and replaces any previous tags: "a#b" gives [a, b]. A null argument keeps the
     * current tags. String.split drops trailing empty strings, so "a#" gives [a].
     */
    public void setTags(String tagsString) {
        if (tagsString != null) {
            String[] tagArray = tagsString.split("#");
            int length = tagArray.length;
            tags.clear();
            for (int i = 0; i < length; i++) {
                tags.add(tagArray[i]);
            }
        }
    }

    /**
     * Exact, case-sensitive match against the split tags. An empty tag list returns false.
     */
    public boolean hasTag(String tag) {
        if (tags != null) {
            if (tags.contains(tag)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
