/*
 * Shows the scanned image of one news item whose NEWS_ID arrives as an intent extra. onCreate
 * reads the id, shows a non-cancelable progress dialog and starts FetchNewsImageTask. Its
 * background step sends the encrypted id request to the SOAP service and stores the returned table
 * in newsData. onPostExecute closes the dialog and decodes each row's Base64 SCAN_DOC into a
 * bitmap for imageView.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class mediagallerynews extends AppCompatActivity {
    public ImageView imageView;
    public SoapObject newsData;
    public ProgressDialog progressDialog;
    /**
     * Read once from the NEWS_ID extra; if the extra is absent it stays null, and StringBuilder
     * appends it to the payload as the text "null".
     */
    public String newsId;

    // ── FetchNewsImageTask ────────────────────────────────────────────────────

    public final class FetchNewsImageTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String url         = getString(R.string.wsdl_url_Prakash);
            String namespace   = getString(R.string.namespace_Prakash);
            String soapAction  = getString(R.string.namespace_Prakash) + "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, "MA_cons_datatable");
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            String datetime    = dateFormat.format(new Date());
            // Payload is the request name, the id, the seckey_ma resource and a ddMMyyyyHHmmss
            // timestamp, joined by pipes.
            String consString  = new StringBuilder("Select_NEWS_ID_dt|").append(newsId).append("|")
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
                // On any failure encrypted stays empty and the request is still sent.
                encrypted = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception ignored) {}

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);
            // Uses ksoap2's .NET mode, the same envelope setup as the date search in mediagallery.
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(url);
            try {
                transport.call(soapAction, envelope);
                SoapObject body   = (SoapObject) envelope.bodyIn;
                SoapObject result = (SoapObject) body.getProperty(0);
                SoapObject table  = (SoapObject) result.getProperty(1);
                // Same path as the list request: body, property 0, property 1, DocumentElement; a
                // failure here leaves newsData null.
                newsData = (SoapObject) table.getProperty("DocumentElement");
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
                // Each row's image replaces the one before it, so with several rows the last
                // SoapObject row is what stays on screen.
                for (int i = 0; i < newsData.getPropertyCount(); i++) {
                    Object item = newsData.getProperty(i);
                    if (item instanceof SoapObject) {
                        String scanDoc  = ((SoapObject) item).getProperty("SCAN_DOC").toString();
                        byte[] imgBytes = Base64.decode(scanDoc, Base64.DEFAULT);
                        // decodeByteArray returns null for bytes it cannot decode, which leaves
                        // the view empty instead of throwing.
                        imageView.setImageBitmap(BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length));
                    }
                }
            } catch (Exception e) {
                // A null newsData after a failed call ends here, closing the dialog and showing
                // the toast.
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
        // Must be set before the task starts, since doInBackground reads it on another thread.
        this.newsId = getIntent().getStringExtra("NEWS_ID");
        newsData = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Back cannot close the dialog; only onPostExecute or onDestroy dismisses it.
        progressDialog.setCancelable(false);
        new FetchNewsImageTask().execute();
    }

    @Override
    public void onDestroy() {
        // Dismissing before destruction keeps the dialog window from outliving the activity.
        progressDialog.dismiss();
        super.onDestroy();
    }

    public void clk_back(View view) {
        finish();
    }

    public void clk_home(View view) {
        Intent intent = new Intent(this, home.class);
        // CLEAR_TOP returns to an existing home instance by finishing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
