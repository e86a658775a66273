package app.export;

import app.net.NetUtils;
import kotlin.text.StringsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.xmlpull.v1.XmlSerializer;

import race.ResultBase;

/**
 * Variant 0 writes the competitor's externalId as ExtId. Any other variant splits the name into Family
 * and Given.
 */
public final class PersonNameXmlWriter extends Lambda implements Function1 {
    public final int variant;
    public final ResultBase competitor;

    public PersonNameXmlWriter(ResultBase resultBase, int i) {
        super(1);
        this.variant = i;
        this.competitor = resultBase;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                XmlSerializer xmlSerializer = (XmlSerializer) obj;
                Intrinsics.checkNotNullParameter(xmlSerializer, "$this$element");
                NetUtils.addTextElement(xmlSerializer, "ExtId", this.competitor.externalId);
                return Unit.INSTANCE;
            default:
                XmlSerializer xmlSerializer2 = (XmlSerializer) obj;
                Intrinsics.checkNotNullParameter(xmlSerializer2, "$this$element");
                ResultBase resultBase = this.competitor;
                String str = resultBase.name;
                String str2 = "";
                int length = str.length();
                int i = 0;
                // Everything from the first space onward becomes the family name. A name with no
                // space gives an empty family name.
                while (true) {
                    if (i >= length) {
                        break;
                    } else if (str.charAt(i) == ' ') {
                        str2 = str.substring(i);
                        Intrinsics.checkNotNullExpressionValue(str2, "this as java.lang.String).substring(startIndex)");
                        break;
                    } else {
                        i++;
                    }
                }
                NetUtils.addTextElement(xmlSerializer2, "Family", StringsKt.trim(str2).toString());
                String str3 = resultBase.name;
                int length2 = str3.length();
                int i2 = 0;
                // Everything before the first space becomes the given name. For "A B C", Given is
                // "A" and Family is "B C". A name without a space is used whole as Given.
                while (true) {
                    if (i2 >= length2) {
                        break;
                    } else if (str3.charAt(i2) == ' ') {
                        str3 = str3.substring(0, i2);
                        Intrinsics.checkNotNullExpressionValue(str3, "this as java.lang.String…ing(startIndex, endIndex)");
                        break;
                    } else {
                        i2++;
                    }
                }
                NetUtils.addTextElement(xmlSerializer2, "Given", StringsKt.trim(str3).toString());
                return Unit.INSTANCE;
        }
    }
}
