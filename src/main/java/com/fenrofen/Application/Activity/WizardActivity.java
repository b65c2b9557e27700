/*
 * Runs the first-start slide show over three drawables and then leaves it for the login screen.
 * The Next label reads done on the last page. Tapping it advances one page until the last, where
 * it calls openLogin, as Skip does.
 */
package com.fenrofen.Application.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fenrofen.Application.Adapter.SliderPagerAdapter;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * First-start slides; Next pages through them and the last one, or Skip, opens the login.
 */
public class WizardActivity extends AppCompatActivity {

    ViewPager viewPager;
    TextView txtNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        MaasRide.setContext(this);

        viewPager = findViewById(R.id.view_pager);
        txtNext = findViewById(R.id.txt_next);
        final SliderPagerAdapter adapter = new SliderPagerAdapter(this,
                new ArrayList<>(Arrays.asList(R.drawable.wizard_1, R.drawable.wizard_2, R.drawable.wizard_3)));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // onPageSelected does not fire for the first page shown, so until the page changes
                // the label is whatever the layout gives it.
                txtNext.setText(position == adapter.getCount() - 1 ? R.string.done : R.string.next);
            }
        });
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three pages, taps on pages 0 and 1 advance, and a tap on page 2 opens the
                // login.
                if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    openLogin();
                }
            }
        });
        findViewById(R.id.txt_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin();
            }
        });
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task removes the wizard from the back stack, so back from the login leaves
        // the app instead of returning here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
