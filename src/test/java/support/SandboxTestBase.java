/*
 * Starts each test with the game activity built and FYCombine initialised through bridgeDoInit,
 * waiting until its init callback reports status 0. Every callback FYCombine sends is parsed as
 * JSON. Its method and status go into events as one line, and its JSON goes into responses at the
 * same index, so awaitEvent polls events and last reads the newest response. The dialog helpers
 * find the top fragment and type into and click its views by resource name, and login chains them
 * through the login dialog that doLogin shows.
 */
package support;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.widget.TextView;

import com.brivania.combine.FYCombine;
import com.brivania.core.utils.FYResUtils;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's activity and FYCombine initialised as the bridge does it, with the events it sends
 * the game kept as "event status" lines next to their JSON.
 */
public abstract class SandboxTestBase extends AppTestBase {

    protected Activity game;
    protected final List<String> events = new ArrayList<>();
    protected final List<JSONObject> responses = new ArrayList<>();

    @Before
    public void initCombine() throws Exception {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // A payload that is not JSON or lacks an integer status makes the callback throw, so the
        // failure surfaces where FYCombine invokes it.
        FYCombine.getInstance().bridgeDoInit("{}", (method, data) -> {
            try {
                JSONObject json = new JSONObject(data);
                events.add(method + " " + json.getInt("status"));
                responses.add(json);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Tests start only once init has reported status 0.
        awaitEvent("FYCombineInitCallback 0");
    }

    protected void awaitEvent(String event) throws InterruptedException {
        await(() -> events.contains(event));
    }

    protected JSONObject last() {
        // The newest reply; this throws when no response has arrived yet.
        return responses.get(responses.size() - 1);
    }

    protected void call(String funcName, String json) {
        FYCombine.getInstance().bridgeCallFunc(funcName, json);
        // Runs only the work already posted on the main looper; replies that come later need
        // awaitEvent.
        shadowOf(getMainLooper()).idle();
    }

    /** A user the backend already keeps; certified users have a name and age. */
    protected void addUser(String name, String password, boolean certified) throws Exception {
        // Ids follow the user count: the first user added gets 90 and the second 91. Certified
        // users get a name, age 30 and status 0; the others get empty fields and -1.
        backend.sandbox.users.put(name, new JSONObject().put("user_id", "9" + backend.sandbox.users.size())
                .put("username", name).put("password", password).put("name", certified ? "张三" : "")
                .put("age", certified ? "30" : "").put("certification_status", certified ? 0 : -1));
    }

    /** The dialog shown last on the activity, waiting for it to be of the given type. */
    protected <T extends DialogFragment> T dialog(Activity activity, Class<T> type) throws InterruptedException {
        // Fails through await when no fragment of this type is on top within five seconds.
        await(() -> type.isInstance(top(activity)));
        return type.cast(top(activity));
    }

    private static Fragment top(Activity activity) {
        shadowOf(getMainLooper()).idle();
        Fragment found = null;
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            // Keeps the last fragment in list order that is added and not being removed, of any
            // type; null when there is none.
            if (f.isAdded() && !f.isRemoving()) {
                found = f;
            }
        }
        return found;
    }

    /**
     * Looks the view up by resource name through FYResUtils; the view must be a TextView.
     */
    protected static void type(DialogFragment dialog, String id, String text) {
        ((TextView) dialog.getView().findViewById(FYResUtils.getId(id))).setText(text);
    }

    /**
     * Clicks, then runs what the click posted on the main looper.
     */
    protected static void click(DialogFragment dialog, String id) {
        dialog.getView().findViewById(FYResUtils.getId(id)).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Logs in through the login dialog as the game's doLogin shows it. */
    protected void login(String name, String password) throws Exception {
        call("doLogin", "");
        com.obdavex.sandbox.platform.page.FYSPLoginDialog dialog =
                dialog(game, com.obdavex.sandbox.platform.page.FYSPLoginDialog.class);
        type(dialog, "et_username", name);
        type(dialog, "et_password", password);
        // Does not wait for the login reply; callers await the event they expect.
        click(dialog, "zoom_login");
    }
}
