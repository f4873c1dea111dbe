/*
 * Runs the packaged plug-in jar inside StandInProxy and compares the exact text the proxy prints
 * for each scenario. The tests check that control moves both staff and target to the control
 * server, and that each wrong use gets a single reply. They also check that legit returns both
 * players to the lobby only when the target is on control, and that only a suspect leaving control
 * triggers the alerts.
 */
package me.Niko.AdvancedControl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.StandInProxy;

class AdvancedControlIT {

    /**
     * The proxy is started once, and its player map is shared by all tests, so each test uses its
     * own numbered player names to avoid clashes.
     */
    @TempDir
    static Path plugins;
    static ByteArrayOutputStream out = new ByteArrayOutputStream();
    static StandInProxy proxy;

    @BeforeAll
    static void start() throws Exception {
        // Needs the jar to be built first, at this path relative to the working directory.
        Files.copy(Path.of("target/AdvancedControl.jar"), plugins.resolve("AdvancedControl.jar"));
        proxy = new StandInProxy(plugins.toFile(), new PrintStream(out, true));
    }

    static String run(String... lines) {
        // Clearing the buffer first makes each return value hold only the output of these lines.
        out.reset();
        for (String line : lines) {
            proxy.handle(line);
        }
        return out.toString();
    }

    @Test
    void controlTakesStaffAndTargetToControlServer() {
        run("join Staff2 hub staff", "join Sus2 hub");
        assertEquals("Staff2 -> control\nStaff2 <- §aYou took Sus2 to control.\nSus2 -> control\n"
                + "Sus2 <- §cYou are under control. Do not leave.\n[Alert] Sus2 is under control\n", run("Staff2: control Sus2"));
        // Sent from the console, so only the move is checked, not the reply text.
        assertTrue(run("control Sus2").contains("Sus2 -> control"));
    }

    @Test
    void controlGivesOneReplyToEachWrongUse() {
        run("join Staff3 hub staff", "join Player3 hub");
        assertEquals("Staff3 <- §cPlayer not found.\n", run("Staff3: control Nobody"));
        assertEquals("Staff3 <- §cUsage: /control <player>\n", run("Staff3: control"));
        assertEquals("Player3 <- §cYou have no permission.\n", run("Player3: control Staff3"));
    }

    @Test
    void legitSendsBothFromControlServerOnly() {
        run("join Staff4 control staff", "join Sus4 control", "join Other4 hub", "join Conn4");
        // Staff4 is a bare name given to the console, which is accepted, but only the staff
        // member's move to lobby is asserted.
        assertTrue(run("legit Staff4").contains("Staff4 -> lobby"));
        assertEquals("Staff4 -> lobby\nSus4 -> lobby\nStaff4 <- §aSus4 is legit.\nSus4 <- §aYou are legit.\n", run("Staff4: legit Sus4"));
        // Other4 is on hub, and Conn4 joined without a server, so its getServer gives null; both
        // cases get the same refusal.
        assertEquals("Staff4 <- §cThat player is not under control.\n".repeat(2), run("Staff4: legit Other4", "Staff4: legit Conn4"));
    }

    @Test
    void onlyASuspectLeavingControlServerRunsTheCommands() {
        run("join Sus5 control", "join Staff5 control staff", "join Other5 hub");
        // Each alert line comes from the alert command that the proxy registers for the console.
        assertEquals("[Alert] Sus5 left control\n[Alert] Sus5 will be punished\n", run("quit Sus5"));
        // A staff member leaving control and a player leaving hub produce no output at all.
        assertEquals("", run("quit Staff5", "quit Other5"));
    }
}
