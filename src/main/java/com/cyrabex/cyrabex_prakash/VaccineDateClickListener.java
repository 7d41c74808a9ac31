package com.cyrabex.cyrabex_prakash;

import android.content.DialogInterface;

import org.ksoap2.serialization.SoapObject;

/**
 * Dialog button listener that stores the vaccine date of the given response element
 * on the vaccine screen.
 */
public final class VaccineDateClickListener implements DialogInterface.OnClickListener {
    public final covid_vaccine.SubmitTask owner;
    public final SoapObject element;

    public VaccineDateClickListener(covid_vaccine.SubmitTask outer, SoapObject element) {
        this.owner = outer;
        this.element = element;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        owner.outer.firstDoseDate = element.getProperty("VACCINE_DATE").toString();
    }
}
