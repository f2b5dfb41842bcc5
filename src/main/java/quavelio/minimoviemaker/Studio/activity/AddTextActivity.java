/*
 * Lets the user type text and pick a font from the fonts asset folder, listed in a ListView. Done
 * draws the text once, white with a black shadow, into a bitmap cut to the text's bounds. It
 * leaves that bitmap in the static textBitmap for the caller to read after RESULT_OK.
 */
package quavelio.minimoviemaker.Studio.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;

import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.adapter.FontStyleAdapter;

/**
 * Text for a sticker: the text and its font. Done draws the text in that font into textBitmap
 * and returns RESULT_OK.
 */
public class AddTextActivity extends AppCompatActivity {
    public static Bitmap textBitmap;
    /**
     * Text size in pixels; together with the text and font it sets the bitmap's size.
     */
    private static final float TEXT_SIZE = 64;
    private String[] fontPaths;
    private int fontIndex;
    private EditText textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        textView = findViewById(R.id.etText);
        try {
            // list gives names relative to the folder, so each one is prefixed with fonts/ below
            // to make a path that createFromAsset accepts.
            fontPaths = getAssets().list("fonts");
        } catch (IOException e) {
            fontPaths = new String[0];
        }
        for (int i = 0; i < fontPaths.length; i++)
            fontPaths[i] = "fonts/" + fontPaths[i];
        ListView fontList = findViewById(R.id.lvFonts);
        fontList.setAdapter(new FontStyleAdapter(this, fontPaths));
        // Checks the first row to match fontIndex's starting value of 0, the font used when none
        // is tapped.
        fontList.setItemChecked(0, true);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fontIndex = position;
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    private void done() {
        // Trimmed, so text of only spaces counts as empty.
        String text = textView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "Please enter text", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.createFromAsset(getAssets(), fontPaths[fontIndex]));
        paint.setTextSize(TEXT_SIZE);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(3, 2, 2, Color.BLACK);
        Rect bounds = new Rect();
        // The bounds are measured from the baseline origin: top is negative above the baseline,
        // and left can be nonzero for some glyphs.
        paint.getTextBounds(text, 0, text.length(), bounds);
        // An 8 pixel margin, 4 on each side, leaves room around the glyphs for the shadow; bounds
        // of 100 by 40 give a 108 by 48 bitmap.
        textBitmap = Bitmap.createBitmap(bounds.width() + 8, bounds.height() + 8, Bitmap.Config.ARGB_8888);
        // Drawing at 4 minus left and 4 minus top puts the text's box at (4, 4); with left 0 and
        // top −30, the baseline lands at y 34.
        new Canvas(textBitmap).drawText(text, 4 - bounds.left, 4 - bounds.top, paint);
        // The result carries no data; the caller reads textBitmap instead.
        setResult(RESULT_OK);
        finish();
    }
}
