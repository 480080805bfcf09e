package com.obrorix.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obrorix.CommercialBreakSDKUtils;
import com.obrorix.SdkTestSupport;
import com.obrorix.apiserver.ApiServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CBSPerkSecurityTest {

    @Test
    public void detectVMMatchesAnEmulatorFingerprintOrModelOnly() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowBuild.setFingerprint("samsung/starltexx/starlte:10/QP1A.190711.020/G960FXXU7DTAA:user/release-keys");
        ShadowBuild.setModel("SM-G960F");
        // A real device's fingerprint and model give no match.
        assertFalse(CBSPerkSecurity.detectVM(context));

        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:10/QSR1.190920.001/5891938:userdebug/dev-keys");
        // The model is still SM-G960F from above, so the emulator fingerprint alone makes this
        // true.
        assertTrue(CBSPerkSecurity.detectVM(context));

        // The real fingerprint is restored, so here only the model can cause the match.
        ShadowBuild.setFingerprint("samsung/starltexx/starlte:10/QP1A.190711.020/G960FXXU7DTAA:user/release-keys");
        ShadowBuild.setModel("BlueStacks");
        assertTrue(CBSPerkSecurity.detectVM(context));
    }

    @Test
    public void noSuMeansNoRootAndAdUnblockCallsItsHandler() throws Exception {
        // The host running the tests has no su in the directories checked.
        assertFalse(CBSPerkSecurity.detectJailBreak());

        // A one-element array lets the anonymous handler record the call, since a captured local
        // must be effectively final.
        final boolean[] called = new boolean[1];
        CBSPerkSecurity.adUnblock(RuntimeEnvironment.getApplication(), new CBSPerkSecurity.PerkSecurityUnblockCallback() {
            @Override
            public void completionHandler() {
                called[0] = true;
            }
        });
        // The handler may run later on the main looper, so the test waits for it up to 5 s instead
        // of checking right away.
        assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return called[0];
            }
        }, 5000));
    }

    @Test
    public void cancelGetKeepsOnFinishedFromBeingCalled() throws Exception {
        ApiServer server = SdkTestSupport.startApi();
        try {
            // The slots count onFinished calls, slot 0 for the cancelled request and slot 1 for
            // the one left running.
            final int[] finished = new int[2];
            MyAsyncHttpClient cancelled = new MyAsyncHttpClient();
            cancelled.get(CommercialBreakSDKUtils.kWaterfall_API_URL + "/init.json", "", callback(finished, 0));
            cancelled.cancelGet();
            // AsyncTasks run one after another, so once the second has finished the first has too.
            new MyAsyncHttpClient().get(CommercialBreakSDKUtils.kWaterfall_API_URL + "/init.json", "", callback(finished, 1));
            assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return finished[1] == 1;
                }
            }, 5000));
            // The second request has finished, so the first has too, and its callback count must
            // still be 0.
            assertEquals(0, finished[0]);
        }
        finally {
            server.stop();
        }
    }

    /**
     * Builds a callback whose onStart does nothing and whose onFinished adds one to finished[i].
     */
    static MyCallback callback(final int[] finished, final int i) {
        return new MyCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(WebServiceResponse response) {
                finished[i]++;
            }
        };
    }
}
