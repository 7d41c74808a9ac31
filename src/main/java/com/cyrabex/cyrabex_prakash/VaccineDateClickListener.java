package com.cyrabex.cyrabex_prakash;

import android.content.DialogInterface;

import h6.g_2;

/**
 * Dialog button listener that stores the vaccine date of the given response element
 * on the vaccine screen.
 */
public final class VaccineDateClickListener implements DialogInterface.OnClickListener {
    public final covid_vaccine.SubmitTask owner;
    public final g_2 element;

    public VaccineDateClickListener(covid_vaccine.SubmitTask outer, g_2 element) {
        this.owner = outer;
        this.element = element;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        owner.outer.firstDoseDate = element.f("VACCINE_DATE").toString();
    }
}
