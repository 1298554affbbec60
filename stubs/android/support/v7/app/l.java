// Stands in for appcompat's AppCompatActivity under its shrunk name.
package android.support.v7.app;

public class l extends AppCompatActivity {
}
