package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import base.BaseActivity;

import soap.SoapElement;
import soap.SoapEnvelope;

import transport.SoapTransport;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class mediagallerynews extends BaseActivity {
    public ImageView imageView;
    public SoapElement newsData;
    public ProgressDialog progressDialog;
    public String newsId;

    // ── FetchNewsImageTask ────────────────────────────────────────────────────

    public final class FetchNewsImageTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] voidArr) {
            String url         = getString(R.string.wsdl_url_Prakash);
            String nameSpc     = getString(R.string.namespace_Prakash);
            String metod       = getString(R.string.namespace_Prakash) + "MA_cons_datatable";
            SoapElement soapReq = new SoapElement(nameSpc, "MA_cons_datatable");
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            String datetime    = dateFormat.format(new Date());
            String consString  = RequestUtil.newBuilder("Select_NEWS_ID_dt|").append(newsId).append("|")
                    .append(getString(R.string.seckey_ma)).append("|").append(datetime).toString();
            String encrypted   = "";
            try {
                String keyString = getString(R.string.encr_decr_android);
                byte[] plainBytes = consString.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = keyString.getBytes("UTF-8");
                // The key is cut or zero-padded to 16 bytes and also serves as the IV
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encrypted = Base64.encodeToString(cipher.doFinal(plainBytes), 0);
            } catch (Exception ignored) {}

            SoapEnvelope env = androidx.activity.result.d_2.a(soapReq, "cons_string", encrypted);
            env.dotNet = true;
            env.bodyOut = soapReq;
            SoapTransport ht = new SoapTransport(url);
            try {
                ht.call(metod, env);
                SoapElement soapRes   = (SoapElement) env.body;
                SoapElement soapRes11 = (SoapElement) soapRes.getElement(0);
                SoapElement soapRes1  = (SoapElement) soapRes11.getElement(1);
                newsData = (SoapElement) soapRes1.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            try {
                progressDialog.dismiss();
                for (int i = 0; i < newsData.getElementCount(); i++) {
                    Object objRaw = newsData.getElement(i);
                    if (objRaw instanceof SoapElement) {
                        String propString = ((SoapElement) objRaw).getProperty("SCAN_DOC").toString();
                        byte[] imgArray   = Base64.decode(propString, 0);
                        Bitmap imgBitmap  = BitmapFactory.decodeByteArray(imgArray, 0, imgArray.length);
                        imageView.setImageBitmap(imgBitmap);
                    }
                }
            } catch (Exception e2) {
                progressDialog.dismiss();
                Toast.makeText(mediagallerynews.this, "No News found.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ── onCreate ──────────────────────────────────────────────────────────────

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediagallerynews);
        imageView = findViewById(R.id.imgcompphoto);
        this.newsId = getIntent().getStringExtra("NEWS_ID");
        newsData = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(0);
        progressDialog.show();
        progressDialog.setCancelable(false);
        new FetchNewsImageTask().execute();
    }

    public void clk_back(View view) {
        finish();
    }

    public void clk_home(View view) {
        Intent intent = new Intent(this, home.class);
        intent.setFlags(67108864);
        startActivity(intent);
    }
}
