/*
 * Contract for starting a payment from a request object, a Handler, a payWhat code and a
 * weixin_appid.
 */
package com.dy.assist.service.mvp.callback;

import android.os.Handler;

public interface PayInvoker {

    void startPay(org.O000000o.O000000o.O000000o payRequest, Handler payHandler, int payWhat, String weixin_appid);
}
