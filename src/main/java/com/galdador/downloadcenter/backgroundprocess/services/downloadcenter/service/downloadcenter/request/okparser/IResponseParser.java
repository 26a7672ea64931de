/*
 * Turns an OkHttp Response into a byte array; the download parsers return the final path's bytes
 * on success and an empty array for non-2xx or canceled downloads.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okparser;

import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.ServerError;

import java.io.IOException;

import okhttp3.Response;

/**
 * 解析响应的inputStream
 */
public interface IResponseParser {
    byte[] parseResponse(Response response) throws ServerError, IOException;
}
