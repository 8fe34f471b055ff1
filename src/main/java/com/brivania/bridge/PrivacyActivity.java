/*
 * Shows a non-cancelable terms and privacy consent dialog, either at app start or when the game
 * asks for it again, and remembers acceptance in the "base" SharedPreferences under
 * "isFirstStart". At app start (no "fromGame" extra), a user who already agreed goes straight to
 * FYSDKActivity. Otherwise agreeing stores false and launches FYSDKActivity, while declining kills
 * the process. When opened through ShowPrivacy, both buttons only close this activity, and
 * declining there resets the flag so the next start asks again.
 */
package com.brivania.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.safedk.android.utils.Logger;

public class PrivacyActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and before the dialog is built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        SharedPreferences base = getSharedPreferences("base", MODE_PRIVATE);
        // Defaults to true when the key was never written, so a fresh install always shows the
        // dialog.
        isFirstStart = base.getBoolean("isFirstStart", true);
        Boolean fromGameExtra = false;
        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            // getBoolean returns false when the key is missing, so any launch intent without this
            // extra counts as an app start.
            fromGameExtra = extras.getBoolean("fromGame");
        }
        Boolean fromGame = fromGameExtra;
        // Example: a second app start after agreeing gives isFirstStart false and fromGame false,
        // so the dialog is skipped. A call from ShowPrivacy has fromGame true and always shows the
        // dialog, whatever the stored flag says.
        if (!isFirstStart && !fromGame)
        {
            startUnity();
            finishActivity();
        }
        else  {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("服务条款及隐私政策提示");
            builder.setMessage(Html.fromHtml("在您使用我们的产品和服务前，请您务必审慎阅读，充分理解<a href=\"https://privacy.example/protocol/30219-1.html\">《示例公司游戏许可用户协议》</a>，<a href=\"https://privacy.example/protocol/30219-2.html\">《示例公司隐私条款》</a>，<a href=\"https://privacy.example/protocol/30219-3.html\">《儿童个人信息保护规则》</a>以帮助您了解我们在收集，使用，存储和共享您个人信息的情况以及您享有的相关权利。<br><br>如果您同意<a href=\"https://privacy.example/protocol/30219-1.html\">《示例公司游戏许可用户协议》</a>，<a href=\"https://privacy.example/protocol/30219-2.html\">《示例公司隐私条款》</a>，<a href=\"https://privacy.example/protocol/30219-3.html\">《儿童个人信息保护规则》</a>，请点击“同意”开始使用我们的产品和服务。"));
            // Back presses and outside taps cannot dismiss the dialog, so one of the two buttons
            // always decides what happens next.
            builder.setCancelable(false);

            builder.setNegativeButton("不同意", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (fromGame){
                        SharedPreferences.Editor editor = base.edit();
                        // Writing true makes the next cold start show the dialog again. commit
                        // writes synchronously, so the value is stored before the activity
                        // finishes.
                        editor.putBoolean("isFirstStart", true);
                        editor.commit();
                        dialog.dismiss();
                        finishActivity();
                    }else {
                        dialog.dismiss();
                        // At app start a refusal ends the whole process rather than just this
                        // activity, so the game never launches.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });

            builder.setPositiveButton("同意", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    SharedPreferences.Editor editor = base.edit();
                    // commit is synchronous, so the accepted flag is persisted before
                    // FYSDKActivity starts or this activity closes.
                    editor.putBoolean("isFirstStart", false);
                    editor.commit();
                    if (!fromGame){
                        startUnity();
                        finishActivity();
                    }else {
                        dialog.dismiss();
                        finishActivity();
                    }
                }
            });
            AlertDialog dialog = builder.create();
            // The message TextView exists only once the dialog is shown, which is why the link
            // handling is attached after show().
            dialog.show();
            // 让超级链接可点击
            ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    protected void startUnity(){
        safedk_PrivacyActivity_startActivity(this, new Intent(PrivacyActivity.this, FYSDKActivity.class));
    }

    protected void finishActivity(){
        finish();
    }

    /**
     * The initial false is always overwritten in onCreate before it is read.
     */
    Boolean isFirstStart = false;

    /**
     * Entry point for the game to reopen the consent dialog. The "fromGame" extra stops either
     * button from launching FYSDKActivity or killing the process.
     */
    public static void ShowPrivacy(Activity activity) {
        Intent intent = new Intent(activity, PrivacyActivity.class);
        intent.putExtra("fromGame", true);
        safedk_Activity_startActivity(activity, intent);
    }

    /**
     * Logs the call, then starts the intent on the given activity; a null intent is silently
     * ignored.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null)return;
        
        activity.startActivity(intent);
    }

	/**
	 * Same as the method above, but starts the intent from a PrivacyActivity instance; a null
	 * intent is ignored.
	 */
	public static void safedk_PrivacyActivity_startActivity(PrivacyActivity privacyActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/brivania/bridge/PrivacyActivity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null)return;
        
        privacyActivity.startActivity(intent);
    }
}
