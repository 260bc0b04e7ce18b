/*
 * Runs a batch of command lines in one child shell process and collects its exit code, standard
 * output and error output into a CommandResult. execCommand writes each non-null command to the
 * shell's stdin and then an exit line. It then reads stderr on a helper thread while reading
 * stdout itself, and only after both does it wait for the exit code. Any failure along the way
 * yields -1 with the exception message as the error text.
 */
package com.ixneren.reader.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs shell commands (used to move book folders with mv) and returns the exit code and output.
 */
public class ShellUtils {

    private ShellUtils() {
    }

    /**
     * Runs the commands one after another in one shell ("su" when isRoot) and waits for it to
     * end. The exit code is -1 when the shell could not be started.
     */
    public static CommandResult execCommand(String[] commands, boolean isRoot) {
        // Null or empty input never starts a process; the caller gets -1 with both output texts
        // null.
        if (commands == null || commands.length == 0) {
            return new CommandResult(-1, null, null);
        }
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command != null) {
                    os.write(command.getBytes());
                    os.writeBytes("\n");
                }
            }
            // Without this exit line the shell would keep waiting for input, stdout would never
            // reach end of stream, and the read below would hang.
            os.writeBytes("exit\n");
            os.flush();
            final InputStreamReader errorReader = new InputStreamReader(process.getErrorStream());
            FutureTask<String> errorTask = new FutureTask<>(new Callable<String>() {
                @Override
                public String call() throws IOException {
                    return readAll(new BufferedReader(errorReader));
                }
            });
            // Stderr is read on its own thread so a full error pipe cannot stall the shell while
            // stdout is still being read.
            new Thread(errorTask).start();
            String success = readAll(new BufferedReader(new InputStreamReader(process.getInputStream())));
            String error = errorTask.get();
            // waitFor comes after both streams are drained, so the process cannot be left blocked
            // on an unread pipe.
            int result = process.waitFor();
            return new CommandResult(result, success, error);
        } catch (IOException | InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return new CommandResult(-1, null, e.getMessage());
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException ignored) {
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static String readAll(BufferedReader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Line breaks are dropped, so output "a\nb" comes back as "ab".
            builder.append(line);
        }
        reader.close();
        return builder.toString();
    }

    public static class CommandResult {
        public final int result;
        public final String successMsg;
        public final String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            return "result=" + result + ", success=" + successMsg + ", error=" + errorMsg;
        }
    }
}
