/*
 * Renders a replay's document pages and drawings in step with the player position, using the SDK's
 * main-info and draw handlers. loadReplay gives both handlers the room and record ids and requests
 * their data. bindDocView attaches a BokeccDocView, starts its home page and points the main-info
 * handler at it. seekTo renders a position only after the home page has loaded, and remembers the
 * last rendered position. A backward seek resets both handlers, and the remembered position is
 * rendered again whenever the home page finishes loading.
 */
package ixbebex.bokecc.liverecord;

import android.util.Log;

import com.bokecc.sdk.mobile.live.replay.data.ReplayDrawHandler;
import com.bokecc.sdk.mobile.live.replay.data.ReplayMainInfoHandler;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageChange;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public final class BokeccDocViewRender {

    private static final String TAG = "BokeccDocViewRender";

    private final String userId;
    private final ReplayMainInfoHandler mainInfoHandler = new ReplayMainInfoHandler();
    private final ReplayDrawHandler drawHandler = new ReplayDrawHandler();
    private BokeccDocView docView;
    private String docSource;
    /**
     * Last position that seekTo actually rendered. While it is zero, nothing is re-rendered on
     * home-page load.
     */
    private long previousPosition;

    public BokeccDocViewRender(String userId) {
        this.userId = userId;
    }

    /**
     * Stores docSource for later seekTo calls and gives both handlers the same parameter map. A
     * JSONException from the main-info request becomes a ReplayException of type 102.
     */
    void loadReplay(String roomId, String recordId, String docSource) throws ReplayException {
        this.docSource = docSource;

        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("roomid", roomId);
        params.put("liveid", "111");
        params.put("recordid", recordId);
        mainInfoHandler.setReplayParams(true, params);
        try {
            mainInfoHandler.requestMainInfo(null, null);
        } catch (JSONException e) {
            throw new ReplayException(102, e);
        }

        // The first value is seven hours in seconds, 7 * 3600 = 25200.
        drawHandler.setDrawSuggestInfo(((int) TimeUnit.HOURS.toSeconds(7)), 1);
        drawHandler.setReplayParams(true, params);
        drawHandler.requestDraw();

        // Clears doc and draw state so the new replay does not start from the previous one's pages
        // or strokes.
        resetDocState();
    }

    public void bindDocView(final BokeccDocView docView) {
        this.docView = docView;
        this.docView.setHomePageLoadListener(new BokeccDocView.HomePageListener() {
            @Override
            public void onHomePageLoaded() {
//                回放跳转时,必须要等首页加载完成后才可以跳转到指定位置
                if (previousPosition != 0) {
                    seekTo(previousPosition);
                }

                // 通过css注入，让网页背景变黑
                String css = "javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='#000000'};getSub();";
                docView.getDocView().getWebView().loadUrl(css);
            }

            @Override
            public void onHomePageError() {
            }
        });
        // The load starts only after the listener is registered, so even a fast load cannot
        // complete while homePageListener is still null.
        this.docView.loadHomePageIfNeeded();
        mainInfoHandler.setDocView(docView.getDocView());

        resetDocState();
    }

    /**
     * A JSONException from the draw reset is printed and swallowed, so callers of reset, seekTo
     * and bindDocView never see it.
     */
    private void resetDocState() {
        mainInfoHandler.resetDocInfo();
        try {
            drawHandler.resetDrawInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void seekTo(long position) {
        // Example: with 60000 rendered last, seekTo(30000) clears both handlers before drawing the
        // earlier position.
        if (previousPosition > position) {
            resetDocState();
            Log.e(TAG, "previousPosition > time, reset draw info");
        }

        // Before the page loads, the call returns without drawing and previousPosition keeps its
        // old value.
        if (!docView.isHomePageLoaded())
            return;

        mainInfoHandler.showDocDraw(position);
        final ReplayPageChange pageChg = (ReplayPageChange) mainInfoHandler.getCurrentPageChange();

        drawHandler.showDocDraw(docView.getDocView().getWebView(), position, pageChg, docSource);
        previousPosition = position;
    }

    public void reset() {
        resetDocState();
    }
}
