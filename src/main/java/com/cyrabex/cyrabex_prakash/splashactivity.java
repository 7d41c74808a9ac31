/*
 * Runs a version check when the app starts, then either asks the user to update or continues into
 * the app. onCreate reads the installed versionName and starts VersionCheckTask behind a modal
 * dialog. The task builds an MA_vermgr query, AES-encrypts it, Base64-encodes it and sends it as a
 * SOAP call, keeping the reply in soapResult. On the main thread, a result of "1" opens an update
 * prompt; any other value or any failure creates SessionPrefs and posts SplashRunnable.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;
import app.ui.SessionPrefs;
import app.ui.SplashRunnable;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class splashactivity extends AppCompatActivity {

    /**
     * Stays null if the package lookup fails; the query then carries the text "null" where the
     * version goes.
     */
    public String appVersion = null;

    /**
     * Written by the background call and read in onPostExecute; it stays null if the call fails.
     */
    public SoapObject soapResult;

    public SessionPrefs session;
    public ProgressDialog progressDialog;
    public AlertDialog.Builder alertBuilder;

    public final class VersionCheckTask extends AsyncTask<Object, Void, Object> {
        @Override
        public final Object doInBackground(Object... params) {
            String wsdlUrl = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY) + "MA_cons_string";
            SoapObject request = new SoapObject(namespace, "MA_cons_string");
            // Fields are '|'-separated: for version 1.0 the query starts "MA_vermgr|2|1.0|" and
            // ends with the seckey_ma string.
            String query = new StringBuilder("MA_vermgr|2|").append(appVersion).append("|").append(getString(R.string.seckey_ma)).toString();
            String encrypted = "";
            try {
                String keyText = getString(R.string.encr_decr_android);
                byte[] plain = query.getBytes("UTF-8");
                // the first 16 bytes of the key text serve as both AES key and IV
                byte[] keyBytes = new byte[16];
                byte[] keySource = keyText.getBytes("UTF-8");
                // A key text shorter than 16 bytes leaves the remaining key bytes zero; longer
                // text is cut at 16.
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encrypted = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
            } catch (Exception e) {
            }
            // Any exception from key setup or encryption is swallowed above, so the envelope is
            // still built with whatever encrypted then holds.
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(wsdlUrl);
            try {
                androidHttpTransport.call(soapAction, envelope);
                // A failed call leaves soapResult unchanged.
                soapResult = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // A null soapResult throws here and lands in the catch, which continues into the
                // app as if no update were needed.
                if (soapResult.getProperty("MA_cons_stringResult").toString().equals("1")) {
                    // If the activity is already finishing, no prompt is shown and nothing else
                    // runs.
                    if (!isFinishing()) {
                        alertBuilder.setMessage("For latest feature, Please update your Prakash App.");
                        alertBuilder.setCancelable(false);
                        alertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Finishes the splash, then opens the store page built from this
                                // app's package name.
                                finish();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder("https://play.google.com/store/apps/details?id=").append(getPackageName()).append("&hl=en").toString())));
                            }
                        });
                        alertBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // "Later" closes the splash without starting SplashRunnable.
                                finish();
                            }
                        });
                        AlertDialog alert = alertBuilder.create();
                        alert.setTitle("Prakash App Update");
                        alert.show();
                    }
                } else {
                    session = new SessionPrefs(splashactivity.this);
                    // Even with a zero delay, the runnable is posted to run after onPostExecute
                    // returns rather than inline.
                    new Handler().postDelayed(new SplashRunnable(splashactivity.this), 0);
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                session = new SessionPrefs(splashactivity.this);
                new Handler().postDelayed(new SplashRunnable(splashactivity.this), 0);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashactivity);
        try {
            this.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Please wait...");
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.show();
        this.progressDialog.setCancelable(false);
        new VersionCheckTask().execute();
        // Created after execute is called, but onPostExecute runs on the main thread only after
        // onCreate returns, so the builder is set by the time it is used.
        this.alertBuilder = new AlertDialog.Builder(this);
    }
}
