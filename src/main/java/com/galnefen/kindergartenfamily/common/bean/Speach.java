package com.galnefen.kindergartenfamily.common.bean;

import java.util.List;

/**
 * 一条说说(findFamilyLogs): 内容、时间和所附照片(FILEPATH + "/" + 文件名)
 */
public class Speach extends SuperBean {

    private static final long serialVersionUID = 1L;

    private String logId;
    private String logContent;
    private String logDate;
    private String fileName;
    private String filePath;
    private List<String> fileUrls;

    public Speach(String logId, String logContent, String logDate, String fileName, String filePath,
            List<String> fileUrls) {
        this.logId = logId;
        this.logContent = logContent;
        this.logDate = logDate;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileUrls = fileUrls;
    }

    public String getLogId() {
        return logId;
    }

    public String getLogContent() {
        return logContent;
    }

    public String getLogDate() {
        return logDate;
    }

    public String getFilePath() {
        return filePath;
    }

    public List<String> getFileUrls() {
        return fileUrls;
    }
}
