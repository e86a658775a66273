/*
 * Writes person data for one result into the element the caller has open, with the XmlSerializer
 * as receiver. ResultXmlWriter uses variant 1 for a person's Name and variant 0 for the ExtId
 * oData. Only the first space in the name matters.
 */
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

    public PersonNameXmlWriter(ResultBase runner, int kind) {
        super(1);
        this.variant = kind;
        this.competitor = runner;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                XmlSerializer extIdXml = (XmlSerializer) obj;
                Intrinsics.checkNotNullParameter(extIdXml, "$this$element");
                // externalId is written as is. ResultXmlWriter creates this variant only when
                // externalId is not empty.
                NetUtils.addTextElement(extIdXml, "ExtId", this.competitor.externalId);
                return Unit.INSTANCE;
            default:
                XmlSerializer nameXml = (XmlSerializer) obj;
                Intrinsics.checkNotNullParameter(nameXml, "$this$element");
                ResultBase resultBase = this.competitor;
                String fullName = resultBase.name;
                String familyName = "";
                // Looks for the first space. familyName becomes the text from that space onward,
                // or stays empty when there is none. So "Ann Marie Lee" gives Family "Marie Lee"
                // after trimming, and "Ann" gives an empty Family.
                int fullLength = fullName.length();
                int familyStart = 0;
                while (true) {
                    if (familyStart >= fullLength) {
                        break;
                    } else if (fullName.charAt(familyStart) == ' ') {
                        familyName = fullName.substring(familyStart);
                        Intrinsics.checkNotNullExpressionValue(familyName, "this as java.lang.String).substring(startIndex)");
                        break;
                    } else {
                        familyStart++;
                    }
                }
                NetUtils.addTextElement(nameXml, "Family", StringsKt.trim(familyName).toString());
                // A second scan from the start keeps the text before the first space, or the whole
                // name when there is no space. A leading space gives an empty Given: " Ann" yields
                // Given "" and Family "Ann".
                String givenName = resultBase.name;
                int givenLength = givenName.length();
                int givenEnd = 0;
                while (true) {
                    if (givenEnd >= givenLength) {
                        break;
                    } else if (givenName.charAt(givenEnd) == ' ') {
                        givenName = givenName.substring(0, givenEnd);
                        Intrinsics.checkNotNullExpressionValue(givenName, "this as java.lang.String…ing(startIndex, endIndex)");
                        break;
                    } else {
                        givenEnd++;
                    }
                }
                NetUtils.addTextElement(nameXml, "Given", StringsKt.trim(givenName).toString());
                return Unit.INSTANCE;
        }
    }
}
