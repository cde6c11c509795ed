/*
 * Lets the user start a card application. The new-application tile opens a dialog that closes only
 * through its own cancel button, and the existing-application tile opens Login. onResume records
 * the page name and recreates the activity once when another page has raised newslangflag1.
 */
package com.valberix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valberix.libraries.Constants;

public class Applyforcard extends BaseActivity {

    LinearLayout      existingapplication, newapplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Constants.logingotopagename = "Applyforcard";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyforcard);

        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.applyforcard_title);

        existingapplication = (LinearLayout) findViewById(R.id.existingapplication);
        newapplication = (LinearLayout) findViewById(R.id.newapplication);

        // setCancelable(false) stops the back key and outside taps from closing the dialog, so its
        // cancel button is the only way out.
        newapplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = getLayoutInflater();
                View alertLayout = inflater.inflate(R.layout.alert_register1, null);
                final Button cancel = (Button) alertLayout.findViewById(R.id.cancel);

                final AlertDialog.Builder alert = new AlertDialog.Builder(Applyforcard.this);
                alert.setCancelable(false);
                alert.setView(alertLayout);
                final AlertDialog dialogpopup = alert.create();
                cancel.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        dialogpopup.dismiss();
                    }
                });
                dialogpopup.show();
            }
        });

        // A user with an application already under way continues by signing in.
        existingapplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Applyforcard.this, Login.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume(){
        super.onResume();
        Constants.logingotopagename = "Applyforcard";
        // The flag is cleared before recreate(), so the onResume that follows the recreate does
        // not trigger another one.
        if (Constants.newslangflag1 == 1)
        {
            Constants.newslangflag1 = 0;
            recreate();
        }
    }

}
