package com.calvetra.config;

/**
 * 这是postfile的返回
 */
public interface PostResultListener<V> {
    /**
     * Hands back the parsed data, the status flag ("1" on success), the raw response text, the
     * server's error text and the paging figures.
     */
    public void postFileResult(Object content,String msg, String result, String error_desc, String total, String count, String more);
    public void onFailure(String message);
}
