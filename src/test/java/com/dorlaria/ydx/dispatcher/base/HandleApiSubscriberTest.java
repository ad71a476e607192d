/*
 * Checks how HandleApiSubscriber routes each answer code to its callbacks and when it shows a
 * toast. A test subclass records each callback call in calls, and answer builds a ResultModel from
 * JSON, feeds it to onNext, drains the main looper and returns the latest toast text. The expected
 * routing is: 0 with data goes to handleResult, 0 without data to emptyData, 64 and 66 to
 * servingDriver and 59 to noDriver, while 1, 65 and 2 reach no callback. Only 59 and 2 are
 * toasted, and only an IOException among errors.
 */
package com.dorlaria.ydx.dispatcher.base;

import com.dorlaria.ydx.dispatcher.TestSupport;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ServerTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** How every answer's code reaches the caller (999 is the token-expiry job, see ui/LoginJobsTest). */
@RunWith(ServerTestRunner.class)
public class HandleApiSubscriberTest {

    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    private final HandleApiSubscriber<ResultModel> subscriber = new HandleApiSubscriber<ResultModel>() {
        @Override
        public void handleResult(ResultModel answer) {
            calls.add("result " + answer.getData());
        }

        @Override
        public void emptyData(ResultModel answer) {
            calls.add("empty");
        }

        @Override
        public void noDriver(ResultModel answer) {
            calls.add("no driver");
        }

        @Override
        public void servingDriver(ResultModel answer) {
            calls.add("serving " + answer.getCode());
        }
    };

    /**
     * msg and data are pasted into the JSON as they are, so data must itself be JSON: "\"x\"" for
     * a string, "null" for none.
     */
    private String answer(int code, String msg, String data) {
        subscriber.onNext(new Gson().fromJson("{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":" + data + "}", ResultModel.class));
        ShadowLooper.idleMainLooper();
        // The latest toast stays the same until another is shown, so the answers that toast are
        // sent after the ones checked for null.
        return TestSupport.latestToast();
    }

    @Test
    public void eachCodeReachesItsCallbackAndOnlyErrorsAreToasted() {
        assertNull(answer(0, "成功", "\"x\""));
        assertNull(answer(0, "成功", "null"));
        assertNull(answer(1, "没有数据", "null"));
        assertNull(answer(64, "司机服务中", "null"));
        assertNull(answer(65, "忽略", "null"));
        assertNull(answer(66, "司机服务中", "null"));
        assertEquals(Arrays.asList("result x", "empty", "serving 64", "serving 66"), calls);

        // The toast text is the answer's msg; code 59 also calls noDriver, while code 2 calls
        // nothing.
        assertEquals("司机不存在", answer(59, "司机不存在", "null"));
        assertEquals("参数错误", answer(2, "参数错误", "null"));
        assertEquals(Arrays.asList("result x", "empty", "serving 64", "serving 66", "no driver"), calls);
    }

    @Test
    public void onlyAFailedConnectionIsToasted() {
        // A parse failure shows no toast; no error, of either kind, reaches any callback.
        subscriber.onError(new JsonParseException("bad answer"));
        ShadowLooper.idleMainLooper();
        assertNull(TestSupport.latestToast());
        subscriber.onError(new IOException("refused"));
        ShadowLooper.idleMainLooper();
        assertEquals("当前网络异常！", TestSupport.latestToast());
        assertEquals(0, calls.size());
    }
}
