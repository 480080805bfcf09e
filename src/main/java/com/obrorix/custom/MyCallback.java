/*
 * Callback pair: onStart before a request, onFinished with its possibly null response.
 */
package com.obrorix.custom;

public interface MyCallback {
    void onStart();
    void onFinished(WebServiceResponse response);
}
