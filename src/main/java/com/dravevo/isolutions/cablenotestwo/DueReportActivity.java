/*
 * Two buttons both start ICalculateActivity and differ only in the boolean "dueListReport" extra:
 * true for the due list, false for the not-paid list.
 */
package com.dravevo.isolutions.cablenotestwo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Chooses between the due list and the not-paid list, both shown by ICalculateActivity.
 */
public class DueReportActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.due_report_layout);
        setTitle("Due List");
        findViewById(R.id.dueListButton).setOnClickListener(listener(true));
        findViewById(R.id.notPaidListButton).setOnClickListener(listener(false));
    }

    /**
     * Each call builds a separate listener that captures its own flag, so the two buttons share
     * this code but not the value.
     */
    private View.OnClickListener listener(final boolean dueListReport) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ICalculateActivity.class);
                intent.putExtra("dueListReport", dueListReport);
                startActivity(intent);
            }
        };
    }
}
