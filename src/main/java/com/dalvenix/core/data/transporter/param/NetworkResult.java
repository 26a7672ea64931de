package com.dalvenix.core.data.transporter.param;

import com.android.volley.NetworkResponse;

/**
 * The raw answer handed to a function's parser.
 */
public class NetworkResult extends Result<NetworkResponse> {
    public NetworkResult(NetworkResponse response) {
        super(response);
    }
}
