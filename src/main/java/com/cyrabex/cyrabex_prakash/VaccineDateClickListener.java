/*
 * Carries a submit task and one SOAP response element, so a dialog button press can copy data from
 * that element onto the task's screen.
 */
package com.cyrabex.cyrabex_prakash;

import android.content.DialogInterface;

import org.ksoap2.serialization.SoapObject;

/**
 * Dialog button listener that stores the vaccine date of the given response element
 * on the vaccine screen.
 */
public final class VaccineDateClickListener implements DialogInterface.OnClickListener {
    public final covid_vaccine.SubmitTask task;
    public final SoapObject element;

    public VaccineDateClickListener(covid_vaccine.SubmitTask task, SoapObject element) {
        this.task = task;
        this.element = element;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and the button pressed are ignored. The property's toString result overwrites
        // any earlier firstDoseDate.
        task.screen.firstDoseDate = element.getProperty("VACCINE_DATE").toString();
    }
}
