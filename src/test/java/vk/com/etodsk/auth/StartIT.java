package vk.com.etodsk.auth;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

// Runs the README's start: the stand-in proxy with the built plug-in, in a JVM of its own.
class StartIT {

    @Test
    void theProxyLoadsThePluginWithManagerAsItsMain() throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        File log = new File("target/start.log");
        Process proxy = new ProcessBuilder(java, "-cp", "target/security-proxy.jar" + File.pathSeparator + "target/lib/*",
                "net.md_5.bungee.BungeeCord", "target/plugins").redirectErrorStream(true).redirectOutput(log).start();
        proxy.waitFor(60, TimeUnit.SECONDS);
        proxy.destroy();
        String text = Files.readString(log.toPath());
        // the proxy logs this once plugin.yml's main, Manager, is made a plug-in
        assertTrue(text.contains("Loaded plugin Security version 1.0"), text);
    }
}
