package app.export;

import app.message.MessageFormatter;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public abstract class ExportFormat {
    public final String baseName;
    public final int filenameResId;
    public final int shareType;

    /**
     * The title comes from the subclass. getFilename can be overridden, and by default reads the
     * string resource given at construction.
     */
    public abstract String getTitle(Context context);

    public String getFilename(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = context.getString(this.filenameResId);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(filenameRes)");
        return string;
    }

    public ExportFormat(String str, int i, int i2) {
        // The share type is checked before any field is set.
        MessageFormatter.requireShareType(i2, "shareType");
        this.baseName = str;
        this.filenameResId = i;
        this.shareType = i2;
    }
}
