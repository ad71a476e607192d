/*
 * Parses a socket JSON payload into SocketModel only for type 1207; every other type returns null.
 * Only the raw SocketModel class is passed, so nothing ties the result's data to the caller's
 * SocketData type.
 */
package com.dorlaria.ydx.dispatcher.util;

import com.dorlaria.ydx.dispatcher.model.socket.SocketModel;

/*
*描述：Socket返回转换
*/

public class SocketUtil {


    public static <SocketData> SocketModel<SocketData> getResponse(String response,int type) {
        SocketModel<SocketData> socketModel = null;
        switch (type) {
            case 1207:
                socketModel = GsonUtils.jsonToBean(response, SocketModel.class);

                break;

        }
        return socketModel;
    }
}
