/*
 * Connects the game's native side to the Facebook Android SDK: it manages the active Session,
 * posts a feed story, checks whether the user likes a Graph object and fetches the user's id.
 * State sits in static fields, so every instance shares the parent activity, the pending share
 * message and the opaque handles that results are reported back under through GameService.
 * onCreate has to run before the other instance methods, because it sets the parent activity and
 * the active session they use. Graph requests are built inside runnables posted to GameActivity's
 * UI thread and run with RequestAsyncTask, and their callbacks report the outcome.
 */
package com.dalbelio.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.dalbelio.doodleeverything.GameActivity;
import com.dalbelio.doodleeverything.GameService;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookImpl {

    private final static String TAG = FacebookImpl.class.getSimpleName();
	private static Activity mParentActivity = null;
    /**
     * Handle set by connect and share, and passed back with share results.
     */
    private static long mOpaque;
    /**
     * Separate handle for like checks, so a like check does not overwrite the share handle.
     */
    private static long mOpaqueLike;
    /**
     * JSON text of a share waiting to be posted; non-null means a share is pending, as isSharing
     * reports.
     */
    private static String mShareMsg = null;
    private static int REQUEST_CODE_SHARE = 1027296;
    private static GameService mGameService = null;
	
	public FacebookImpl(GameService gameService) {
        mGameService = gameService;
	}
	
	/**
	 * Keeps an existing active session; otherwise it restores one from the saved bundle or creates
	 * a new one, makes it active, and opens it for reading when its state shows a token was
	 * loaded.
	 */
	public void onCreate(Activity context, Bundle savedInstanceState) {
		mParentActivity = context;

        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(mParentActivity, null, null, savedInstanceState);
            }
            if (session == null) {
                session = new Session(mParentActivity);
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(mParentActivity));
            }
        }
	}

    public static int getIdFacebookActivity() {
        return 64206;
    }

    public static int getShareRequestCode() {
        return REQUEST_CODE_SHARE;
    }

    /**
     * Passes the result on so the active session can finish an open that it started with the login
     * activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session.getActiveSession().onActivityResult(mParentActivity, requestCode, resultCode, data);
    }

    public String getAccessToken() {
	    return Session.getActiveSession().getAccessToken();
    }

    public static long getOpaque() {
	    return mOpaque;
    }

    public static String getShareMsg() {
        return mShareMsg;
    }

    public static void setShareMsg(String msg) {
        mShareMsg = msg;
    }

    public boolean isSharing() {
        return mShareMsg != null;
    }

    /**
     * Writes the session into the bundle that onCreate later hands to restoreSession.
     */
    public void onSaveInstanceState(Bundle outState) {
        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);
    }

    public void connectCallback() {
        Session session = Session.getActiveSession();
        session.openForRead(new Session.OpenRequest(mParentActivity));
    }

    /**
     * Opens the active session with login UI allowed and no status callback; the handle is kept
     * for later share results.
     */
    public void connect(long opaque) {
        mOpaque = opaque;
        Session.openActiveSession(mParentActivity, true, null);
    }

    /**
     * A session that is neither opened nor closed is opened with a friends audience and the listed
     * permissions; otherwise it falls back to the same openActiveSession call as connect.
     */
    public void connect_(long opaque) {
        mOpaque = opaque;
        Session session = Session.getActiveSession();
        if (!session.isOpened() && !session.isClosed()) {
            Session.OpenRequest openRequest = new Session.OpenRequest(mParentActivity);
            openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
            openRequest.setPermissions(Arrays.asList("publish_stream", "publish_checkins"));
            session.openForRead(openRequest);
        } else {
            Session.openActiveSession(mParentActivity, true, null);
        }

    }

    public void disconnect() {
        Session session = Session.getActiveSession();
        if (!session.isClosed()) {
            session.closeAndClearTokenInformation();
        }
    }

    /**
     * The message is stored statically and read back inside the runnable. It must be JSON with
     * string fields message, picture and link, for example
     * {"message":"Hi","picture":"p.png","link":"l"}. If parsing fails, getString throws at the
     * first missing field, that field and any after it stay null, and the share is dropped with no
     * callback.
     */
    public synchronized void share(String strShare, long opaque) {
        setShareMsg(strShare);
        mOpaque = opaque;

        GameActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = null;
                String picture = null;
                String link = null;
                try {
                    JSONObject jsonMsg = new JSONObject(getShareMsg());
                    message = jsonMsg.getString("message");
                    picture = jsonMsg.getString("picture");
                    link = jsonMsg.getString("link");
                } catch (JSONException e) {
                    Log.e(TAG, "Faild parse json message");
                }

                // Cleared before the field check, so a malformed message does not stay pending and
                // isSharing turns false.
                setShareMsg(null);

                if (message == null || picture == null || link == null) {
                    return;
                }

                Bundle params = new Bundle();
                params.putString("message", message);
                params.putString("picture", picture);
                params.putString("link", link);

                Request.Callback callback = new Request.Callback() {
                    public void onCompleted(Response response) {
                        FacebookRequestError error = response.getError();
                        if (error == null) {
                            successfulShare();
                        } else {
                            Log.e(TAG, "share: " + error.getRequestResult());
                            errorShare();
                        }
                    }
                };

                // Posts to the current user's feed; the callback reports success or failure under
                // mOpaque.
                Request postToWall = new Request(Session.getActiveSession(), "me/feed", params,
                        HttpMethod.POST, callback);

                RequestAsyncTask task = new RequestAsyncTask(postToWall);
                task.execute();
            }
        });

    }


    /**
     * Only stores the message, so the share counts as pending while the session opens; this method
     * posts nothing itself.
     */
    public void connectAndShare(long opaque, String msg) {
        setShareMsg(msg);
        connect(opaque);
    }

    /**
     * Both share results go to GameService under the handle saved by the last connect or share.
     */
    public static void errorShare() {
        GameService.shareFacebookSendCallback(getOpaque(), false);
    }

    public static void successfulShare() {
        GameService.shareFacebookSendCallback(getOpaque(), true);
    }

    /**
     * Second step of checkLike. It queries me/likes/{id} with the session's access token. A
     * non-empty data array reports success. An empty array, a missing array or a request error
     * reports failure with an empty message.
     */
    private void checkLikeAuth(final String id) {
        GameActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();
                params.putString("access_token", Session.getActiveSession().getAccessToken());

                Request.Callback callback = new Request.Callback() {
                    public void onCompleted(Response response) {
                        FacebookRequestError error = response.getError();
                        if (error == null) {
                            Log.e(TAG, "OK");
                            JSONObject innerJSONObject = response.getGraphObject().getInnerJSONObject();
                            try {
                                JSONArray data = innerJSONObject.getJSONArray("data");
                                if (data.length() != 0) {
                                    Log.e(TAG, "Yes. this mana for you");
                                    successfulLike();
                                } else {
                                    Log.e(TAG, "Nop");
                                    errorLike("");
                                }
                            } catch (Exception e1) {
                                Log.e(TAG, "Can't find data from answer");
                                errorLike("");
                            }
                        } else {
                            Log.e(TAG, "FUCK!");
                            Log.e(TAG, error.getErrorMessage());
                            errorLike("");
                        }
                    }
                };

                Request request = new Request(Session.getActiveSession(), "me/likes/" + id, params,
                        HttpMethod.GET, callback);

                RequestAsyncTask task = new RequestAsyncTask(request);
                task.execute();
            }
        });

    }

    /**
     * First step of a like check. A GET on the given Graph path resolves it to an object id, which
     * goes to checkLikeAuth. A failed request or a missing id reports failure as "invalid link".
     * The handle is stored for the callbacks of both steps.
     */
    public void checkLike(long opaque, final String link) {
        mOpaqueLike = opaque;

        GameActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();

                Request.Callback callback = new Request.Callback() {
                    public void onCompleted(Response response) {
                        FacebookRequestError error = response.getError();
                        if (error == null) {
                            Log.e(TAG, "OK");
                            JSONObject innerJSONObject = response.getGraphObject().getInnerJSONObject();
                            try {
                                String id = innerJSONObject.getString("id");
                                checkLikeAuth(id);
                            } catch (Exception e1) {
                                errorLike("invalid link");
                            }
                        } else {
                            Log.e(TAG, "FUCK!");
                            Log.e(TAG, error.getErrorMessage());
                            errorLike("invalid link");
                        }
                    }
                };

                Request request = new Request(Session.getActiveSession(), link, params,
                        HttpMethod.GET, callback);

                RequestAsyncTask task = new RequestAsyncTask(request);
                task.execute();
            }
        });

    }

    /**
     * Like results go to GameService under mOpaqueLike, not under the share handle.
     */
    private void errorLike(String error) {
        GameService.checkLikeFacebookSendCallback(mOpaqueLike, false, error);
    }

    private void successfulLike() {
        GameService.checkLikeFacebookSendCallback(mOpaqueLike, true, "");
    }

    /**
     * Reads the current user's object at me and hands its id to GameService under the given
     * handle; a request error or a response without an id passes an empty string instead.
     */
    public void getUserId(final long opaque) {
        GameActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();

                Request.Callback callback = new Request.Callback() {
                    public void onCompleted(Response response) {
                        FacebookRequestError error = response.getError();
                        if (error == null) {
                            JSONObject innerJSONObject = response.getGraphObject().getInnerJSONObject();
                            try {
                                String id = innerJSONObject.getString("id");
                                mGameService.setUserIdFacebook(opaque, id);
                            } catch (Exception e1) {
                                mGameService.setUserIdFacebook(opaque, "");
                            }
                        } else {
                            mGameService.setUserIdFacebook(opaque, "");
                        }
                    }
                };

                Request request = new Request(Session.getActiveSession(), "me", params,
                        HttpMethod.GET, callback);

                RequestAsyncTask task = new RequestAsyncTask(request);
                task.execute();
            }
        });

    }
}
