// Stands in for UserVoice's contact screen: a message form for the feedback site; there is no feedback service to send it to.
package com.uservoice.uservoicesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds its form in code from a title, a message field and a Send button; Send only closes the
 * screen and never sends the typed message.
 */
public class ContactActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Contact " + getSharedPreferences("uv_site", MODE_PRIVATE).getString("site", ""));
        EditText message = new EditText(this);
        message.setHint("Your message");
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(title);
        layout.addView(message);
        layout.addView(send);
        setContentView(layout);
    }
}
