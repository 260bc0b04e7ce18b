/*
 * Serializes statistics logs into protobuf wire bytes by hand. LogItem or VoiceLogItem fields are
 * copied into the twelve string slots of an OperLog.Builder, and each built OperLog is added to a
 * Clientlog.Builder. Clientlog.toByteArray then writes every OperLog as a length-delimited field
 * 1. OperLog writes slot i as field i + 1 in UTF-8 and skips null and empty strings, as proto3
 * does for default values. Both encoders share writeBytes and writeVarint, which emit the tag,
 * then the length, then the raw bytes.
 */
package com.ixneren.dbservice.entity;

import com.ixneren.dbservice.aidl.LogItem;
import com.ixneren.dbservice.aidl.VoiceLogItem;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The statistics upload message in protobuf wire format:
 * message Clientlog { repeated OperLog operLog = 1; }
 * message OperLog { string ptt = 1; pfp = 2; pft = 3; pip = 4; did = 5; uploaddate = 6; version = 7;
 * uid = 8; cnid = 9; imsi = 10; msg = 11; ext = 12; }
 */
public final class ClientLog {

    private ClientLog() {
    }

    public static final class Clientlog {
        private final List<OperLog> operLogs;

        private Clientlog(List<OperLog> operLogs) {
            this.operLogs = operLogs;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public byte[] toByteArray() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (OperLog log : operLogs) {
                // Each OperLog is encoded first so its length is known before it is written; a
                // repeated field repeats the tag once per entry, and an empty list gives an empty
                // array.
                writeBytes(out, 1, log.toByteArray());
            }
            return out.toByteArray();
        }

        public static final class Builder {
            private final List<OperLog> operLogs = new ArrayList<>();

            public Builder addOperLog(OperLog.Builder builder) {
                // build() copies the slots at this point, so reusing the OperLog builder
                // afterwards does not change the entry already added.
                operLogs.add(builder.build());
                return this;
            }

            public Clientlog build() {
                // The list is copied so that later addOperLog calls on this builder do not change
                // a Clientlog that was already built.
                return new Clientlog(new ArrayList<>(operLogs));
            }
        }

        public static final class OperLog {
            private final String[] values;

            private OperLog(String[] values) {
                this.values = values;
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public byte[] toByteArray() {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int i = 0; i < values.length; i++) {
                    if (values[i] != null && !values[i].isEmpty()) {
                        try {
                            // Slot index i maps to field number i + 1, so values[0] (ptt) is field
                            // 1 and values[11] (ext) is field 12.
                            writeBytes(out, i + 1, values[i].getBytes("UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            // Every Java platform must support UTF-8, so this branch is not
                            // expected to run.
                            throw new IllegalStateException(e);
                        }
                    }
                }
                return out.toByteArray();
            }

            public static final class Builder {
                /**
                 * Twelve slots hold fields 1 to 12 in declaration order; slots left unset stay
                 * null and are skipped when encoding.
                 */
                private final String[] values = new String[12];

                /**
                 * Takes the fields of a reading log.
                 */
                public Builder initParse(LogItem item) {
                    values[0] = item.getPtt();
                    values[1] = item.getPfp();
                    values[2] = item.getPft();
                    values[3] = item.getPip();
                    values[4] = item.getDid();
                    values[5] = item.getUploaddate();
                    values[6] = item.getVersion();
                    values[7] = item.getUid();
                    values[8] = item.getCnid();
                    values[9] = item.getImsi();
                    values[10] = item.getMsg();
                    values[11] = item.getExt();
                    return this;
                }

                /**
                 * Takes the fields of an audiobook log.
                 */
                public Builder initParseVoice(VoiceLogItem item) {
                    // Passing a VoiceLogItem to initParse(LogItem) compiles only because it is a
                    // LogItem, so audiobook logs fill the same twelve slots.
                    return initParse(item);
                }

                public OperLog build() {
                    return new OperLog(values.clone());
                }
            }
        }
    }

    /**
     * A length-delimited field (wire type 2): tag, length, bytes.
     */
    private static void writeBytes(ByteArrayOutputStream out, int field, byte[] bytes) {
        // The tag is the field number shifted left three bits, combined with wire type 2; for
        // example, field 1 gives 0x0A and field 12 gives 0x62.
        writeVarint(out, (field << 3) | 2);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeVarint(ByteArrayOutputStream out, int value) {
        // Writes seven bits at a time, lowest group first, and sets the high bit while more groups
        // follow; for example, length 300 is written as 0xAC 0x02. The unsigned shift means a
        // negative value still ends after five bytes.
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }
}
