package digest;

import java.util.zip.CRC32;

/** A header-reading stage whose bytes can go into a checksum; state says what it reads next. */
public class DigestStage {
    public final CRC32 checksum = new CRC32();
    public DigestState state;
}
