package com.calvetra.config;

/**
 * 这是postfile的返回
 */
public interface PostResultListener<V> {
    /**
     * Hands back the parsed result together with every upload argument, so the receiver knows
     * which request it answers.
     */
    public void postFileResult(Object resultAnalyse,String url, String filePath, String fileName, String inputName, String cookie, String fileType);
    public void onFailure(String message);
}
