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

    public String appVersion = null;

    public SoapObject soapResult;

    public SessionPrefs nextScreenHelper;
    public ProgressDialog progressDialog;
    public AlertDialog.Builder alertBuilder;

    public final class VersionCheckTask extends AsyncTask<Object, Void, Object> {
        public VersionCheckTask() {
        }

        @Override
        public final Object doInBackground(Object... params) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String mrun_querystring = getString(R.string.namespace_SY) + "MA_cons_string";
            SoapObject rpc = new SoapObject(NAMESPACE, "MA_cons_string");
            String query = RequestUtil.newBuilder("MA_vermgr|2|").append(appVersion).append("|").append(getString(R.string.seckey_ma)).toString();
            String encrypted = "";
            try {
                String keyText = getString(R.string.encr_decr_android);
                byte[] plain = query.getBytes("UTF-8");
                // the first 16 bytes of the key text serve as both AES key and IV
                byte[] keyBytes = new byte[16];
                byte[] keySource = keyText.getBytes("UTF-8");
                System.arraycopy(keySource, 0, keyBytes, 0, Math.min(keySource.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encrypted = Base64.encodeToString(cipher.doFinal(plain), 0);
            } catch (Exception e) {
            }
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(rpc, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                androidHttpTransport.call(mrun_querystring, envelope);
                soapResult = (SoapObject) envelope.bodyIn;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                if (soapResult.getProperty("MA_cons_stringResult").toString().equals("1")) {
                    if (!isFinishing()) {
                        alertBuilder.setMessage("For latest feature, Please update your Prakash App.");
                        alertBuilder.setCancelable(false);
                        alertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(RequestUtil.newBuilder("https://play.google.com/store/apps/details?id=").append(getPackageName()).append("&hl=en").toString())));
                            }
                        });
                        alertBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                            }
                        });
                        AlertDialog alert = alertBuilder.create();
                        alert.setTitle("Prakash App Update");
                        alert.show();
                    }
                } else {
                    nextScreenHelper = new SessionPrefs(splashactivity.this);
                    new Handler().postDelayed(new SplashRunnable(splashactivity.this), 0);
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                nextScreenHelper = new SessionPrefs(splashactivity.this);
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
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.show();
        this.progressDialog.setCancelable(false);
        new VersionCheckTask().execute(new Object[0]);
        this.alertBuilder = new AlertDialog.Builder(this);
    }
}
