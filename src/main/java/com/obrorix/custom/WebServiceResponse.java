package com.obrorix.custom;

/**
 * What a WebService call got back: the HTTP status code and the whole body, which is the error
 * body on an HTTP error status.
 */
public class WebServiceResponse {

    public int responseStatusCode = 0;
    public String responseString = "";
}
