package com.torroren.avas.dtos;

import com.torroren.avcore.dtos.AuthenticationResult;

/**
 * Links one of the AuthenticationResult types to a URL.
 */
public class ResultUrl {
    public AuthenticationResult authenticationResult;
    public String url;

    public ResultUrl(int authenticationResult, String url) {
        this.authenticationResult = AuthenticationResult.fromInteger(authenticationResult);
        this.url = url;
    }
}
