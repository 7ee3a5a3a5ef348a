/*
 * Base for every ad object: it holds the ad id, type and key, the current show data and the load
 * state, and registers itself with AdvUtils on construction. loadAdv sets the state to loading,
 * reports loadStart and hands over to the subclass's doLoadAdv. A subclass whose load fails can
 * call onLoadFailed to run loadAdv again after RELOAD_DELAY_MS. Show and close behaviour and the
 * SDK wiring live in the abstract methods.
 */
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import core.common.event.EventBus;

/**
 * 广告对象的基类。创建时按广告 key 注册到 AdvUtils。
 * <p>
 * loadState：0 未加载，1 加载成功，2 加载中，3 加载失败。
 */
public abstract class ULAdvObjectBase {

    /**
     * 加载失败后重新加载的延迟
     */
    static final long RELOAD_DELAY_MS = 10 * 1000;

    /**
     * 一次展示请求，getData() 为游戏传入的展示数据
     */
    public static class ShowRequest {
        private final JsonObject data;

        ShowRequest(JsonObject data) {
            this.data = data;
        }

        public JsonObject getData() {
            return data;
        }
    }

    private final String advId;
    private final String advType;
    private final String advKey;
    private String sdkTag;
    private String advStyle;
    private boolean showing;
    private JsonObject showData;
    /**
     * Rebuilt by every setShowData call; null until the first one.
     */
    private ShowRequest showRequest;

    protected boolean sdkInited;
    protected boolean advInited;
    protected int loadState;
    protected String errorMsg;

    public ULAdvObjectBase(String advId, String advType, String advKey) {
        this.advId = advId;
        this.advType = advType;
        this.advKey = advKey;
        // Registration happens before any subclass constructor body runs, so the object can be
        // found by key from then on.
        AdvUtils.register(this);
    }

    protected void setSdkTag(String sdkTag) {
        this.sdkTag = sdkTag;
    }

    protected void setAdvStyle(String advStyle) {
        this.advStyle = advStyle;
    }

    public String getAdvId() {
        return advId;
    }

    public String getAdvKey() {
        return advKey;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public JsonObject getShowData() {
        return showData;
    }

    public void setShowData(JsonObject showData) {
        this.showData = showData;
        // Each call creates a new ShowRequest, so a request that earlier code kept still holds the
        // old data after a newer show.
        this.showRequest = new ShowRequest(showData);
    }

    public ShowRequest getShowRequest() {
        return showRequest;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    protected void loadAdv() {
        // State 2 (loading) is set and loadStart is reported before doLoadAdv, so both come before
        // any result the subclass reports.
        setLoadState(2);
        AdvUtils.reportLoadStart(advKey);
        doLoadAdv();
    }

    /**
     * 加载失败后延迟重新加载，否则状态 3 会让之后的展示一直失败
     */
    protected void onLoadFailed() {
        // Posted on the main looper whatever the calling thread; it neither changes loadState nor
        // reports the failure, which is left to the subclass.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAdv();
            }
        }, RELOAD_DELAY_MS);
    }

    public void sendEvent(String event, String msg) {
        EventBus.getInstance().dispatch(event, msg);
    }

    public void callShowFailed(JsonObject advObject, String msg) {
        // Reports the failure row first, then answers the game with code 0 carrying the same show
        // data.
        AdvUtils.reportShowFailed(advKey, "展示广告失败", msg, advObject);
        AdvUtils.callShowFailed(advKey, msg, advObject);
    }

    protected abstract void initAdv();

    protected abstract void doLoadAdv();

    protected abstract void reInitAdv();

    protected abstract void resetAdv();

    public abstract void destroyAdv();

    public abstract String getAdvExtra(String key);

    public abstract void refreshAdv();

    public abstract void setSdkInited(boolean inited);

    public abstract String getAdvInfo(String key);

    public abstract JsonObject buildAdvResult(JsonObject advObject);

    public abstract String getSdkClassName();

    public abstract void showAdv(JsonObject advObject);

    public abstract void closeAdv(JsonValue rewardResultData);
}
