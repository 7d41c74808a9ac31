/*
 * Home menu screen that shows or hides its tiles by the role stored in SessionPrefs, opens one
 * activity per tile tap, and calls a SOAP service from background tasks. Every request follows the
 * same steps: a pipe-separated command string is AES-encrypted, Base64-encoded and sent as the
 * cons_string parameter. On every start the server-side logout state is checked. For roles other
 * than 500 and 16, the role is also refetched behind a blocking spinner and tile visibility is
 * applied again. The logout button asks for confirmation, then sends a logout request and clears
 * the session when the server answers "1".
 */
package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import app.ui.SessionPrefs;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import util.RequestUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class home extends AppCompatActivity {

    /**
     * Tile containers are bound in onCreate and toggled by applyRoleVisibility. Note that
     * outageReportLayout is bound to the btnoutage_delete view, while outageDeleteLayout is bound
     * to btnoutage_del.
     */
    public LinearLayout outageReportLayout,outageEntryLayout,dailyProgRymcRptLayout,dailyProgRymcLayout, prakashBiReportLayout,dtSavingramRptLayout, nscStatusLayout,etutorialLayout, prakashCompLayout,consInfoLayout, dailyProgLayout, dailyProgRptLayout,dailyProgLrLayout, dtSavingramLayout, ssFeederInterrLayout;

    /**
     * These three have no role rules of their own. applyRoleVisibility copies their visibility
     * from dailyProgLayout, dailyProgRptLayout and outageReportLayout respectively.
     */
    public LinearLayout dailyProgWorkLayout, dailyProgWorkRptLayout, outageDeleteLayout;
    public Button logoutButton;

    public SessionPrefs session;
    /**
     * One spinner field is shared by RoleFetchTask and LogoutTask, and each task dismisses
     * whatever dialog the field holds when its reply arrives.
     */
    public ProgressDialog progressDialog;
    /**
     * Only LogoutTask writes and reads this field, because FcmTokenTask, LogoutStatusTask and
     * RoleFetchTask each declare their own soapResult, which shadows it. The field stays null
     * after a failed call.
     */
    public SoapObject soapResult = null;
    /**
     * FcmTokenTask reads fcmToken at run time, so the field must hold the token before that task
     * is executed. missionText is the label whose text applyRoleVisibility switches by role.
     */
    public String fcmToken = ""; public TextView missionText;
    /**
     * A single builder is reused for every logout confirmation, so the message and both buttons
     * are set again on each tap before create().
     */
    public AlertDialog.Builder alertBuilder;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        outageReportLayout = findViewById(R.id.btnoutage_delete);outageEntryLayout = findViewById(R.id.btnoutage_entry);
        dailyProgRymcRptLayout = findViewById(R.id.btndailyprogrptrymc); dailyProgRymcLayout= findViewById(R.id.btndailyprogrymc);
        prakashBiReportLayout = findViewById(R.id.btnprakashbireport); dtSavingramRptLayout = findViewById(R.id.btndtsavingramrpt); nscStatusLayout = findViewById(R.id.btnnscstatus);
        etutorialLayout = findViewById(R.id.btnetut); logoutButton =findViewById(R.id.btnlogout);prakashCompLayout = findViewById(R.id.btnprakashcomp);
        consInfoLayout = findViewById(R.id.btnconsinfo); dailyProgLayout = findViewById(R.id.btndailyprog); dailyProgRptLayout = findViewById(R.id.btndailyprogrpt); dailyProgLrLayout = findViewById(R.id.btndailyproglr);dtSavingramLayout = findViewById(R.id.btndtsavingram);
        ssFeederInterrLayout= findViewById(R.id.btnssfeederinterr);missionText = findViewById(R.id.tvdailyproglr);
        dailyProgWorkLayout = findViewById(R.id.btndailyprogwork); dailyProgWorkRptLayout = findViewById(R.id.btndailyprogrptwork); outageDeleteLayout = findViewById(R.id.btnoutage_del);

        alertBuilder = new AlertDialog.Builder(this);
        session = new SessionPrefs(this);
        // Tiles are first laid out from the role already in SessionPrefs, so the screen is usable
        // before any network reply. RoleFetchTask may call this again with a fresh role.
        applyRoleVisibility();
        soapResult =null;
        // Runs on every creation, whatever the role. If the server answers "1", it clears the
        // saved login and closes this screen.
        new LogoutStatusTask().execute();

        // Roles 500 and 16 keep the stored role and skip the fetch. Every other role gets a
        // non-cancelable spinner until RoleFetchTask finishes and dismisses it.
        if(session.getRoleId()==500 || session.getRoleId()==16){
        }
        else{
            soapResult = null;
            progressDialog = new ProgressDialog(home.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new RoleFetchTask().execute();
        }

        // request the Firebase instance id; the result goes to HomeLoginListener
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new HomeLoginListener(this)
                );

        logoutButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertBuilder.setMessage("Do you want to logout?");
                alertBuilder.setCancelable(false);
                alertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // This is cleared first because LogoutTask only writes the field when its
                        // call succeeds. Without the reset, a reply left from an earlier attempt
                        // would be read as success.
                        soapResult =null;
                        progressDialog = new ProgressDialog(home.this);
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        progressDialog.setCancelable(false);

                        new LogoutTask().execute();
                    }


                });

                alertBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                AlertDialog alert = alertBuilder.create();
                alert.setTitle("Logout");
                alert.show();
            }
        });
    }

    /**
     * Each clk_ handler has the public void (View) shape that a layout's android:onClick attribute
     * requires. The View argument is never used.
     */
    public void clk_back(View v)
    {
        finish();
    }

    /**
     * This opens outage_report; outage_delete is opened by clk_outage_del.
     */
    public void clk_outage_delete(View v)
    {
        startActivity(new Intent(this, outage_report.class));
    }
    public void clk_outage_del(View v)
    {
        startActivity(new Intent(this, outage_delete.class));
    }
    public void clk_outage_entry(View v)
    {
        startActivity(new Intent(this,outage_entry.class));
    }

    public void clk_dailyprogrymc(View v)
    {
        startActivity(new Intent(this, dpn_rymc_entry.class));
    }

    public void clk_prakashbireport(View v)
    {
        startActivity(new Intent(this, home_prakashbi.class));
    }

    public void clk_dtsavingramrpt(View v)
    {
        startActivity(new Intent(this, savingram_report.class));
    }

    public void clk_nscstatus(View v)
    {
        startActivity(new Intent(this, nsc_status.class));
    }

    public void clk_mediagallery(View v)
    {
        startActivity(new Intent(this, mediagallery.class));
    }

    public void clk_etutorial(View view) {

        startActivity(new Intent(this, etutorial.class));
    }

    public void clk_prakashcomp(View view) {

        startActivity(new Intent(this, Main4Activity.class));
    }

    public void clk_helpdesk(View view) {
        startActivity(new Intent(this, help_desk.class));
    }

    public void clk_consumerinfo(View view) {
        startActivity(new Intent(this, cons_profile.class));
    }

    /**
     * Role 3 gets daily_prog_lr_dc and every other role gets daily_prog_LR. The tile itself is
     * shown only for roles 1 and 3.
     */
    public void clk_dailyproglr(View view) {
        if(session.getRoleId()==3){
            startActivity(new Intent(this,daily_prog_lr_dc.class));
        }else{
            startActivity(new Intent(this,daily_prog_LR.class));
        }

    }

    public void clk_dailyprogrptrymc(View view) {
        startActivity(new Intent(this, dpn_rymc_report_details.class));
    }

    public void clk_dailyprog(View v)
    {
       startActivity(new Intent(this,dpn_half_yjn_slip_entry.class));
    }

    public void clk_dailyprogrpt(View view) {
        startActivity(new Intent(this,dpn_half_yjn_slip_report_summary.class));
    }

    public void clk_dailyprogwork(View v)
    {
       startActivity(new Intent(this,daily_prog.class));
    }

    public void clk_dailyprogrptwork(View view) {
        startActivity(new Intent(this,daily_prog_report.class));
    }

    public void clk_dtsavingram(View v){
        startActivity(new Intent(this,home_savingram2.class));
    }

    /**
     * Roles 3 and 500 get the home_fdr_interpsn menu, where only role 3 also sees the substation
     * operations tile. All other roles go straight to fdr_interpsn_report1.
     */
    public void clk_ssfeederinterr(View view) {
        if(session.getRoleId()==3 || session.getRoleId()==500){
            startActivity(new Intent(this,home_fdr_interpsn.class));
        }else{
            startActivity(new Intent(this,fdr_interpsn_report1.class));
        }
    }

    public void clk_covidvaccination(View view) {
        startActivity(new Intent(this,cv_home.class));

    }

    /**
     * The blocks run in order, later ones override earlier ones, and the final copy line must stay
     * after the blocks it reads. Example for role 16: the first block shows seven report tiles,
     * then the role-16 block hides five of them plus etutorial and prakashBi, leaving
     * dtSavingramRpt and prakashComp. Not being role 3 hides the entry tiles and sets the RAPDRP
     * mission text. Not being role 1 or 3 hides dailyProgLr. The copy line then hides the work and
     * delete tiles.
     */
    public void applyRoleVisibility() {
        // Any role outside this list starts with all seven report tiles hidden. Later blocks can
        // only show the entry tiles (role 3) and the loss-reduction tile (roles 1 and 3).
        if (session.getRoleId() == 500 || session.getRoleId() == 15|| session.getRoleId() == 16|| session.getRoleId() == 17|| session.getRoleId() == 18|| session.getRoleId() == 1|| session.getRoleId() == 2|| session.getRoleId() == 3|| session.getRoleId() == 6 || session.getRoleId() == 9|| session.getRoleId() == 7) {
            ssFeederInterrLayout.setVisibility(View.VISIBLE);
            dtSavingramRptLayout.setVisibility(View.VISIBLE);prakashCompLayout.setVisibility(View.VISIBLE);consInfoLayout.setVisibility(View.VISIBLE);
            dailyProgRptLayout.setVisibility(View.VISIBLE); dailyProgRymcRptLayout.setVisibility(View.VISIBLE);nscStatusLayout.setVisibility(View.VISIBLE);
        } else {
            ssFeederInterrLayout.setVisibility(View.GONE);
            dtSavingramRptLayout.setVisibility(View.GONE);prakashCompLayout.setVisibility(View.GONE);consInfoLayout.setVisibility(View.GONE);
            dailyProgRptLayout.setVisibility(View.GONE);dailyProgRymcRptLayout.setVisibility(View.GONE);nscStatusLayout.setVisibility(View.GONE);
        }


        // etutorialLayout and prakashBiReportLayout are only ever hidden in this method, here and
        // for role 16. Nothing in this method makes them visible.
        if(session.getRoleId()==500 ) {
            consInfoLayout.setVisibility(View.GONE);prakashCompLayout.setVisibility(View.GONE);dtSavingramRptLayout.setVisibility(View.GONE);dailyProgRptLayout.setVisibility(View.GONE);
            dailyProgRymcRptLayout.setVisibility(View.GONE);etutorialLayout.setVisibility(View.GONE);nscStatusLayout.setVisibility(View.GONE);
            prakashBiReportLayout.setVisibility(View.GONE);
        }

        if(session.getRoleId()==16 ) {
            consInfoLayout.setVisibility(View.GONE);ssFeederInterrLayout.setVisibility(View.GONE);dailyProgRptLayout.setVisibility(View.GONE);
            dailyProgRymcRptLayout.setVisibility(View.GONE);etutorialLayout.setVisibility(View.GONE);nscStatusLayout.setVisibility(View.GONE);
            prakashBiReportLayout.setVisibility(View.GONE);
        }
        // The entry tiles follow a strict either-or: they are shown only for role 3 and hidden for
        // every other role. The mission label text follows the same split.
        if(session.getRoleId()==3 ) {
            dtSavingramLayout.setVisibility(View.VISIBLE);dailyProgLayout.setVisibility(View.VISIBLE);dailyProgRymcLayout.setVisibility(View.VISIBLE);outageEntryLayout.setVisibility(View.VISIBLE);
            outageReportLayout.setVisibility(View.VISIBLE);missionText.setText("Mission - Loss Reduction (IPDS/DC HQ/DC Balance)");
        }
        else{
            dtSavingramLayout.setVisibility(View.GONE);dailyProgLayout.setVisibility(View.GONE);dailyProgRymcLayout.setVisibility(View.GONE);outageEntryLayout.setVisibility(View.GONE);
            outageReportLayout.setVisibility(View.GONE);missionText.setText("Mission - Loss Reduction (RAPDRP)");
        }

        // Role 15 passes the first check, then loses every report tile except consInfoLayout.
        if(session.getRoleId()==15) {
            nscStatusLayout.setVisibility(View.GONE);ssFeederInterrLayout.setVisibility(View.GONE);prakashCompLayout.setVisibility(View.GONE);dtSavingramRptLayout.setVisibility(View.GONE);
            dailyProgRptLayout.setVisibility(View.GONE);dailyProgRymcRptLayout.setVisibility(View.GONE);
        }

        if(session.getRoleId()==1 || session.getRoleId()==3 ) {
            dailyProgLrLayout.setVisibility(View.VISIBLE);

        }
        else{
            dailyProgLrLayout.setVisibility(View.GONE);

        }
        // the work-wise daily progress and outage delete tiles show with their siblings
        dailyProgWorkLayout.setVisibility(dailyProgLayout.getVisibility()); dailyProgWorkRptLayout.setVisibility(dailyProgRptLayout.getVisibility()); outageDeleteLayout.setVisibility(outageReportLayout.getVisibility());

    }

    /**
     * Sends fcmToken and the username under the MA_FCM_TOKEN_PRAKASH command. The reply lands in
     * this task's own soapResult, and onPostExecute does nothing with it.
     */
    public final class FcmTokenTask extends AsyncTask {
        public SoapObject soapResult = null;
        @Override
        public Object doInBackground(Object[] params) {
            String url = getString(R.string.wsdl_url_SY);
            String nameSpace = getString(R.string.namespace_SY);
            String soapActionString = getString(R.string.namespace_SY) + "MA_cons_string";
            String methodName = "MA_cons_string";

            SoapObject soapElement = new SoapObject(nameSpace, methodName);

            // Produces a 14-digit timestamp in the device's default time zone: two-digit day and
            // month, four-digit year, then 24-hour hour, minute and second.
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Field order is command, trimmed username, token, the seckey_ma resource, then
            // timestamp. getUsername() must not return null, or trim() throws before any request
            // is made.
            String data = "MA_FCM_TOKEN_PRAKASH" + "|" + session.getUsername().trim() + "|" + fcmToken + "|" +
                    getString(R.string.seckey_ma)+"|"+ format.format(date);

            // Any exception during encryption leaves this empty, and the request below is still
            // sent with the empty value.
            String encrypted = "";
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] keySource = key.getBytes("UTF-8");
                byte[] plain = data.getBytes("UTF-8");

                // key bytes padded or cut to 16, also used as the IV
                byte[] keyBytes = new byte[16];
                // Worked example: a 10-byte key fills bytes 0 to 9 and leaves bytes 10 to 15 zero,
                // while a 20-byte key contributes only its first 16 bytes. Either way the result
                // is a 16-byte AES-128 key.
                System.arraycopy(
                        keySource,
                        0,
                        keyBytes,
                        0,
                        Math.min(keySource.length, keyBytes.length)
                );

                // PKCS5 padding always adds 1 to 16 bytes, so a 40-byte payload encrypts to 48
                // bytes and a 48-byte payload to 64.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(
                        Cipher.ENCRYPT_MODE,
                        new SecretKeySpec(keyBytes, "AES"),
                        new IvParameterSpec(keyBytes)
                );
                // Base64.DEFAULT wraps lines at 76 characters and appends a newline, so the sent
                // string can contain line breaks.
                encrypted = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
            }
            catch (Exception ex) {}


            // The encrypted text is passed as the cons_string property. dotNet and bodyOut are
            // then set on the returned envelope, with bodyOut pointing at the same soapElement.
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(
                    soapElement,
                    "cons_string",
                    encrypted
            );
            envelope.dotNet = true;
            envelope.bodyOut = soapElement;
            HttpTransportSE transportSE = new HttpTransportSE(url);

            try {
                // This is a blocking network call, which is allowed here because doInBackground
                // runs off the main thread. On any failure, soapResult stays null.
                transportSE.call(soapActionString, envelope);
                soapResult = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {

            super.onPostExecute(result);

        }
    }


    /**
     * Unlike the other tasks, this one has no soapResult of its own. It stores the reply in the
     * activity's field, which the logout click clears beforehand.
     */
    public final class LogoutTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] params) {
            String url = getString(R.string.wsdl_url_SY);
            String nameSpace = getString(R.string.namespace_SY);
            String soapActionString = getString(R.string.namespace_SY) + "MA_cons_string";
            String methodName = "MA_cons_string";

            SoapObject soapElement = new SoapObject(nameSpace, methodName);

            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // The double pipe leaves the third field empty, giving: command, username, empty,
            // seckey_ma, timestamp.
            String data = "MA_Insert_LOGOUT_PRAKASH" + "|" + session.getUsername().trim() + "|" +
                    "|" + getString(R.string.seckey_ma)+"|"+ format.format(date);

            String encrypted = "";
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] keySource = key.getBytes("UTF-8");
                byte[] plain = data.getBytes("UTF-8");

                // key bytes padded or cut to 16, also used as the IV
                byte[] keyBytes = new byte[16];
                System.arraycopy(
                        keySource,
                        0,
                        keyBytes,
                        0,
                        Math.min(keySource.length, keyBytes.length)
                );

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(
                        Cipher.ENCRYPT_MODE,
                        new SecretKeySpec(keyBytes, "AES"),
                        new IvParameterSpec(keyBytes)
                );
                encrypted = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
            }
            catch (Exception ex) {}


            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(
                    soapElement,
                    "cons_string",
                    encrypted
            );
            envelope.dotNet = true;
            envelope.bodyOut = soapElement;
            HttpTransportSE transportSE = new HttpTransportSE(url);

            try {
                transportSE.call(soapActionString, envelope);
                soapResult = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {

            super.onPostExecute(result);
            // The spinner is dismissed before the reply is checked, so it also closes when the
            // call failed.
            progressDialog.dismiss();

            try {
                // Only the exact string "1" counts as success. A null result or a missing
                // MA_cons_stringResult throws into the empty catch, and the screen and session
                // stay unchanged.
                if(soapResult.getProperty("MA_cons_stringResult").toString().equals("1")){

                    // Overwrites the stored login with zeros and empty strings, then finishes this
                    // screen.
                    session.saveLogin(0,0, "");
                    session.saveLoginDate("");

                    finish();
                }

            } catch (Exception ex) {

            }
        }
    }


    /**
     * Asks the server about the current login, using the stored login date. Runs once per onCreate
     * and shows no spinner.
     */
    public final class LogoutStatusTask extends AsyncTask {
        public SoapObject soapResult = null;
        @Override
        public Object doInBackground(Object[] params) {
            String url = getString(R.string.wsdl_url_SY);
            String nameSpace = getString(R.string.namespace_SY);
            String soapActionString = getString(R.string.namespace_SY) + "MA_cons_string";
            String methodName = "MA_cons_string";

            SoapObject soapElement = new SoapObject(nameSpace, methodName);

            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Payload is command, username, the stored logindt value (or a fixed default when that
            // key is absent), seckey_ma and timestamp, ending with a trailing pipe.
            String data = "MA_Sel_LOGOUT_PRAKASH" + "|" + session.getUsername().trim() + "|" +
                    session.preferences.getString("logindt","16/05/2022 00:00:00").trim() + "|" +
                    getString(R.string.seckey_ma)+"|"+ format.format(date)+"|";

            String encrypted = "";
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] keySource = key.getBytes("UTF-8");
                byte[] plain = data.getBytes("UTF-8");

                // key bytes padded or cut to 16, also used as the IV
                byte[] keyBytes = new byte[16];
                System.arraycopy(
                        keySource,
                        0,
                        keyBytes,
                        0,
                        Math.min(keySource.length, keyBytes.length)
                );

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(
                        Cipher.ENCRYPT_MODE,
                        new SecretKeySpec(keyBytes, "AES"),
                        new IvParameterSpec(keyBytes)
                );
                encrypted = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
            }
            catch (Exception ex) {}


            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(
                    soapElement,
                    "cons_string",
                    encrypted
            );
            envelope.dotNet = true;
            envelope.bodyOut = soapElement;
            HttpTransportSE transportSE = new HttpTransportSE(url);

            try {
                transportSE.call(soapActionString, envelope);
                soapResult = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {

            super.onPostExecute(result);

            try {
                // Same rule as in LogoutTask: an answer of "1" clears the saved login and closes
                // home. Anything else, including a failed call, leaves the screen as it is.
                if(soapResult.getProperty("MA_cons_stringResult").toString().equals("1")){

                    session.saveLogin(0,0, "");
                    session.saveLoginDate("");

                    finish();
                }

            } catch (Exception ex) {

            }
        }
    }

    /**
     * Refetches the user's role through MA_cons_datatable. Its payload carries the seckey resource
     * rather than seckey_ma and ends with a trailing pipe.
     */
    public final class RoleFetchTask extends AsyncTask{
        public SoapObject soapResult = null;
        @Override
        public Object doInBackground(Object[] params) {

            String url = getString(R.string.wsdl_url_SY);
            String nameSpace = getString(R.string.namespace_SY);
            String soapActionString = getString(R.string.namespace_SY) + "MA_cons_datatable";
            String methodName = "MA_cons_datatable";

            SoapObject soapElement = new SoapObject(nameSpace, methodName);

            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            String data = "Prakash_login_getroleid" + "|" + session.getUsername().trim() + "|" +
                    getString(R.string.seckey)+"|"+format.format(date)+"|";

            String encrypted = "";
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] keySource = key.getBytes("UTF-8");
                byte[] plain = data.getBytes("UTF-8");

                // key bytes padded or cut to 16, also used as the IV
                byte[] keyBytes = new byte[16];
                System.arraycopy(
                        keySource,
                        0,
                        keyBytes,
                        0,
                        Math.min(keySource.length, keyBytes.length)
                );

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(
                        Cipher.ENCRYPT_MODE,
                        new SecretKeySpec(keyBytes, "AES"),
                        new IvParameterSpec(keyBytes)
                );
                encrypted = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
            }
            catch (Exception ex) {}


            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(
                    soapElement,
                    "cons_string",
                    encrypted
            );
            envelope.dotNet = true;
            envelope.bodyOut = soapElement;
            HttpTransportSE transportSE = new HttpTransportSE(url);

            try {
                transportSE.call(soapActionString, envelope);

                // The reply is read along a fixed path: the body's first property, that property's
                // second child, then the child named DocumentElement, whose children are the rows.
                // A missing step or a wrong type throws, leaving soapResult null.
                SoapObject res = (SoapObject) envelope.bodyIn;

                SoapObject resAnytype = (SoapObject) res.getProperty(0);

                res = (SoapObject) resAnytype.getProperty(1);
                soapResult = (SoapObject) res.getProperty("DocumentElement");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // Dismissed first so the spinner closes even when the loop below throws.
                progressDialog.dismiss();

                // Children that are not SoapObjects are skipped. For each row whose loginStatus is
                // exactly "True", the USER_ROLE_ID is saved and the tiles are laid out again. If
                // several rows match, the last one wins.
                for (int i=0;i < soapResult.getPropertyCount(); i++) {
                    Object child = soapResult.getProperty(i);
                    if (child instanceof SoapObject) {
                        SoapObject row = (SoapObject) child;
                        boolean loggedIn  = row.getProperty("loginStatus").toString().equals("True");

                        if(loggedIn){

                            // Integer.parseInt throws on a non-numeric USER_ROLE_ID, which lands
                            // in the catch below and closes the screen.
                            session.saveLogin(1,Integer.parseInt(row.getProperty("USER_ROLE_ID").toString()),session.getUsername().trim());
                            applyRoleVisibility();

                        }
                    }
                }

            } catch (Exception ex) {
                // Reached when soapResult is null, a row lacks loginStatus, or the role does not
                // parse. The second dismiss has no effect on a dialog that is already closed, and
                // finish() then leaves home.
                progressDialog.dismiss();

                finish();

            }
        }

    }
}
