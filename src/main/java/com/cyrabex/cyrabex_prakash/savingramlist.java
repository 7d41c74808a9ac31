package com.cyrabex.cyrabex_prakash;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ScheduledTask;
import app.ui.SessionPrefs;
import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class savingramlist extends AppCompatActivity {
    public TextView locationView;
    public TextView titleView;
    public Spinner zoneSpinner;
    public TextView fromDateView;
    public TextView toDateView;
    public ProgressDialog progressDialog;
    public RecyclerView recyclerView;
    public InterruptionAdapter itemAdapter;
    public ScheduledTask[] items = new ScheduledTask[0];
    public SessionPrefs sessionStore;
    public SoapObject savingDataSet;
    public String userCode = "";
    public String clickAction = "";
    public String dtOrPtFlag = "";
    public ArrayList savingramIds = new ArrayList();
    public static final int DEFAULT_INDEX = 0;
    public int year;
    public int month;
    public int dayOfMonth;
    public Calendar calendar;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savingramlist);

        locationView = (TextView) findViewById(R.id.xmerlocation);
        LinearLayout llselectdczone = (LinearLayout) findViewById(R.id.llselectdczone);
        zoneSpinner = (Spinner) findViewById(R.id.spdczonelist);
        fromDateView = (TextView) findViewById(R.id.tvdt1);
        toDateView = (TextView) findViewById(R.id.tvdt2);
        titleView = (TextView) findViewById(R.id.tvtitle);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        sessionStore = new SessionPrefs(this);

        if (sessionStore.getUsername().equals("")) {
            Intent login = new Intent(this, home.class);
            login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(login);
            finish();
            return;
        }

        Intent intent = getIntent();
        clickAction = intent.getStringExtra("item_click");
        dtOrPtFlag = intent.getStringExtra("dt_or_pt_flg").toUpperCase();
        if (dtOrPtFlag.equals("DT")) {
            locationView.setText(" DT Location ");
            titleView.setText("Savingram List for DT");
        } else {
            locationView.setText(" Substation ");
            titleView.setText("Savingram List for Power Transformer");
        }

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        final int hour = calendar.get(Calendar.HOUR);
        final int minute = calendar.get(Calendar.MINUTE);

        savingDataSet = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);

        DropdownLoadTask task = new DropdownLoadTask();
        task.execute();
        zoneSpinner.setOnItemSelectedListener(new SavingramListSelectListener(this));
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        fromDateView.setText("01" + formatter.format(date).toString().substring(2, 10));
        toDateView.setText(formatter.format(date).toString());

    }

    public Dialog select_dt1(View view) {
        DatePickerDialog dialog = new DatePickerDialog(this, fromDateListener, year, month, dayOfMonth);
        DatePicker datePicker = dialog.getDatePicker();
        datePicker.setMaxDate(calendar.getTimeInMillis());
        dialog.show();

        return null;

    }

    public Dialog select_dt2(View view) {
        DatePickerDialog dialog = new DatePickerDialog(this, toDateListener, year, month, dayOfMonth);
        DatePicker datePicker = dialog.getDatePicker();
        datePicker.setMaxDate(calendar.getTimeInMillis());
        dialog.show();
        return null;

    }

    public DatePickerDialog.OnDateSetListener fromDateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    int SELECT_MONTH = selectedMonth + 1;
                    String s = "";
                    try {
                        int day = Integer.parseInt(Integer.toString(selectedDay));
                        s = (Integer.toString(day).length() == 1) ? "0" + Integer.toString(day) : Integer.toString(day);
                        s += "/" + ((Integer.toString(SELECT_MONTH).length() == 1) ? "0" + Integer.toString(SELECT_MONTH) : Integer.toString(SELECT_MONTH)) + "/" + selectedYear;
                        fromDateView.setText(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    public DatePickerDialog.OnDateSetListener toDateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    int SELECT_MONTH = selectedMonth + 1;
                    String s = "";
                    try {
                        int day = Integer.parseInt(Integer.toString(selectedDay));

                        s = (Integer.toString(day).length() == 1) ? "0" + Integer.toString(day) : Integer.toString(day);
                        s += "/" + ((Integer.toString(SELECT_MONTH).length() == 1) ? "0" + Integer.toString(SELECT_MONTH) : Integer.toString(SELECT_MONTH)) + "/" + selectedYear;

                        toDateView.setText(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    public void clk_back(View view) {
        finish();
    }

    public void clk_home(View view) {
        Intent login = new Intent(this, home.class);
        login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(login);
    }

    public void refresh(View view) {
        if ((fromDateView.getText().length() > 0) && (toDateView.getText().length() > 0)) {
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date from_date = null, from_date1 = null;
            try {
                from_date = formatter.parse(fromDateView.getText().toString() + " 00:00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                from_date1 = formatter.parse(toDateView.getText().toString() + " 23:59:59");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (from_date1.compareTo(from_date) > 0) {
                savingDataSet = null;
                recyclerView.setAdapter(null);
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);

                SavingramListTask task = new SavingramListTask();
                task.execute();
            } else {
                Toast.makeText(this, "Please enter valid Dates.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
        }

    }

    public final class DropdownLoadTask extends AsyncTask {

        @Override
        public Object doInBackground(Object... params) {

            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_datatable";
            String METHOD_NAME = "MA_cons_datatable";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String wardEncrypt = "", finalString;

            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date d = new Date();

            finalString = "Prakash_splash_login" + "|" + sessionStore.getUsername() + "|";

            finalString += getString(R.string.seckey) + "|" + sdf.format(d) + "|" + sessionStore.getUsername();

            try {
                String strKey = getString(R.string.encr_decr_android);
                byte[] inputBytes = finalString.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];

                byte[] b = strKey.getBytes("UTF-8");

                int len = b.length;
                if (len > keyBytes.length) len = keyBytes.length;
                System.arraycopy(b, 0, keyBytes, 0, len);

                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] encryptedPasswordBytes = cipher.doFinal(inputBytes);

                wardEncrypt = Base64.encodeToString(encryptedPasswordBytes, Base64.DEFAULT);

            } catch (Exception e) {
            }

            request.addProperty("cons_string", wardEncrypt);
            SoapSerializationEnvelope parameter = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            SoapObject responseObject = null;

            parameter.dotNet = true;
            parameter.bodyOut = request;

            HttpTransportSE transport = new HttpTransportSE(URL);

            try {

                transport.call(SOAP_ACTION, parameter);

                SoapEnvelope soapEnvelope = parameter;

                responseObject = (SoapObject) soapEnvelope.bodyIn;
                responseObject = (SoapObject) responseObject.getProperty(0);
                responseObject = (SoapObject) responseObject.getProperty(1);
                responseObject = (SoapObject) responseObject.getProperty("DocumentElement");
                savingDataSet = responseObject;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {

                progressDialog.dismiss();
                int i = 0;
                SoapObject soapObject = savingDataSet;
                String loginStatus, ccCode;
                ArrayList wardCodeList = new ArrayList();
                ccCode = "";
                for (i = 0; i < soapObject.getPropertyCount(); i++) {
                    Object objData = soapObject.getProperty(i);
                    if (objData instanceof SoapObject) {
                        final SoapObject sop = (SoapObject) objData;
                        loginStatus = sop.getProperty("loginStatus").toString();

                        if (loginStatus.equals("True")) {
                            ccCode += (i == soapObject.getPropertyCount() - 1) ? sop.getProperty("CC_CODE").toString() : sop.getProperty("CC_CODE").toString() + "|";
                        }
                    }

                }
                if (ccCode.length() > 0) {
                    List<String> items1 = Arrays.asList(ccCode.split("\\|"));
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(savingramlist.this, android.R.layout.simple_spinner_item, items1);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zoneSpinner.setAdapter(dataAdapter);
                } else {
                    Intent login = new Intent(savingramlist.this, home.class);
                    startActivity(login);
                    finish();
                }

            } catch (Exception e) {
                progressDialog.dismiss();
                finish();
            }

        }
    }

    public final class SavingramListTask extends AsyncTask {
        @Override
        public Object doInBackground(Object... params) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String METHOD_NAME = "MA_cons_dataset";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            String finalString = "";
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date d = new Date();

            String dtOrDummyText = "";

            if (clickAction.equals("dummydttoreal")) {
                dtOrDummyText = "X";
            } else {
                dtOrDummyText = "";
            }
            finalString = "ZBAPI_SAVING_GRAM_RETURN_HELP|" + userCode + "|" + "" + "|" + "" + "|" + dtOrDummyText + "|" + dtOrPtFlag + "|" + getString(R.string.seckey_ma) + "|" + sdf.format(d) + "|" + userCode;

            String wardEncrypt = "";

            try {
                String strKey = getString(R.string.encr_decr_android);
                byte[] inputBytes = finalString.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];

                byte[] b = strKey.getBytes("UTF-8");

                int len = b.length;
                if (len > keyBytes.length) len = keyBytes.length;
                System.arraycopy(b, 0, keyBytes, 0, len);

                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] encryptedPasswordBytes = cipher.doFinal(inputBytes);

                wardEncrypt = Base64.encodeToString(encryptedPasswordBytes, Base64.DEFAULT);

            } catch (Exception e) {
            }

            request.addProperty("cons_string", wardEncrypt);
            SoapSerializationEnvelope finalRequest = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            SoapObject responseObject = null;

            finalRequest.dotNet = true;
            finalRequest.bodyOut = request;

            HttpTransportSE transport = new HttpTransportSE(URL);

            try {

                transport.call(SOAP_ACTION, finalRequest);

                SoapEnvelope soapEnvelope = finalRequest;

                responseObject = (SoapObject) soapEnvelope.bodyIn;
                responseObject = (SoapObject) responseObject.getProperty(0);
                responseObject = (SoapObject) responseObject.getProperty(1);
                responseObject = (SoapObject) responseObject.getProperty("NewDataSet");
                savingDataSet = responseObject;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                savingramIds.clear();
                items = new ScheduledTask[savingDataSet.getPropertyCount() - 1];
                ScheduledTask item;

                int n = 0, i = 0;

                for (i = 0; i < savingDataSet.getPropertyCount() - 1; i++) {
                    Object objData = savingDataSet.getProperty(i);
                    if (objData instanceof SoapObject) {
                        final SoapObject sop = (SoapObject) objData;
                        item = new ScheduledTask(sop.getProperty("DTC").toString(), sop.getProperty("MALF_ST_DT").toString() + " - " + sop.getProperty("MALF_ST_TM").toString(), Integer.toString(i + 1));
                        items[i] = item;
                        savingramIds.add(sop.getProperty("SAVINGRAM_ID").toString().trim().replace("anyType{}", ""));
                        n += 1;
                    }
                }

                if (n > 0) {
                    itemAdapter = new InterruptionAdapter(items);
                    recyclerView.setAdapter(itemAdapter);

                    itemAdapter.itemClickListener = new InterruptionAdapter.ItemClickListener() {

                        @Override
                        public void onItemClick(int position) {

                            if (clickAction.equals("indent_entry")) {
                                Intent login = new Intent(savingramlist.this, savingram_return_indent.class);
                                login.putExtra("SAVINGRAM_ID", savingramIds.get(position) + "|" + userCode);
                                login.putExtra("dt_or_pt_flg", dtOrPtFlag);
                                startActivity(login);
                            } else if (clickAction.equals("withdraw")) {
                                Intent login = new Intent(savingramlist.this, savingramwithdraw.class);
                                login.putExtra("SAVINGRAM_ID", savingramIds.get(position) + "|" + userCode);
                                login.putExtra("dt_or_pt_flg", dtOrPtFlag);
                                startActivity(login);
                            } else if (clickAction.equals("dummydttoreal")) {
                                Intent login = new Intent(savingramlist.this, savingram_dummydttoreal.class);
                                login.putExtra("SAVINGRAM_ID", savingramIds.get(position) + "|" + userCode);
                                login.putExtra("dt_or_pt_flg", dtOrPtFlag);
                                startActivity(login);
                            }

                        }

                    };

                } else {
                    Toast.makeText(savingramlist.this, "No details available ", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(savingramlist.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
