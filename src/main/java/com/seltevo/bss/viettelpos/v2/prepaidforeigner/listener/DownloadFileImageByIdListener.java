/*
 * Success pairs the fetched FileBean with the slot name the caller passed, so one listener can
 * serve every image slot; failure carries only a message.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.listener;

import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.FileBean;

/**
 * What DownloadFileImageByIdAysncTask tells its screen: the image the back office keeps, for the
 * slot fileId ("documentFile1", "contractFile2", ...), or why it could not be had.
 */
public interface DownloadFileImageByIdListener {
    void downloadImageByIdSuccessfully(FileBean fileBean, String fileId);

    void downloadImageByIdFailed(String errorMessage);
}
