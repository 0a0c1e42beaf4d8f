/*
 * Runs Debian's gradle on small projects in a temporary folder, with the built plugin on the
 * buildscript classpath and the stand-in converter in stubs/ on PATH.
 */
package com.calralio.fibexmate

import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/**
 * Checks the plugin end to end by writing a build into a fresh temporary folder, running a
 * separate gradle process on it, and asserting on exit code, console text and generated files. The
 * gradle helper returns both as a map, and source writes .fbm inputs beforehand.
 */
class FibexMatePluginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder()

    /**
     * The empty settings.gradle makes the folder its own root build, and target/classes on the
     * buildscript classpath lets the plugin id resolve.
     */
    private Map gradle(String buildScript, String... tasks) {
        new File(folder.root, 'settings.gradle').text = ''
        new File(folder.root, 'build.gradle').text =
                "buildscript { dependencies { classpath files('${new File('target/classes').absolutePath}') } }\n" + buildScript
        def builder = new ProcessBuilder(['gradle', '--offline', '--no-daemon', '-p', folder.root.path] + tasks.toList())
        // Putting stubs first means the task's bare fibexmate command resolves there.
        builder.environment().PATH = new File('stubs').absolutePath + File.pathSeparator + System.getenv('PATH')
        def process = builder.redirectErrorStream(true).start()
        // Reading all output before waitFor keeps the child from stalling on a full pipe, and
        // merged stderr lets error text be checked.
        String output = process.inputStream.text
        [exit: process.waitFor(), output: output]
    }

    private void source(String path, String text) {
        def file = new File(folder.root, path)
        file.parentFile.mkdirs()
        file.text = text
    }

    @Test
    void failsWithoutJavaPlugin() {
        def result = gradle("apply plugin: 'com.calralio.fibexmate'\n", 'help')
        assert result.exit != 0
        assert result.output.contains('The Java plugin must be applied to the project first.')
    }

    @Test
    void generatesEachSourceSetFromItsOwnTopLevelFiles() {
        source('src/main/fibexmate/body.fbm', 'frame DoorStatus\n\nsignal Lock\n')
        source('src/main/fibexmate/sub/skipped.fbm', 'frame Skipped\n')
        source('src/test/fibexmate/probe.fbm', 'frame TestFrame\n')
        def result = gradle("""apply plugin: 'com.calralio.fibexmate'
apply plugin: 'java'
fibexmate { modelVersion = '9.9'; outputDir = 'out' }
""", 'generateMainFibexMate', 'generateTestFibexMate')
        assert result.exit == 0, result.output
        def main = new File(folder.root, 'out/body.xml').text
        assert main.contains('VERSION="9.9"')
        // Element order must follow line order in body.fbm.
        assert main.indexOf('<fx:FRAME ID="DoorStatus">') < main.indexOf('<fx:SIGNAL ID="Lock">')
        assert new File(folder.root, 'out/probe.xml').text.contains('<fx:FRAME ID="TestFrame">')
        // Exactly two files, so sub/skipped.fbm produced nothing and both source sets shared out.
        assert new File(folder.root, 'out').list().sort() == ['body.xml', 'probe.xml']
    }

    @Test
    void malformedFileFailsTheTaskWithItsLine() {
        source('src/main/fibexmate/bad.fbm', 'frame A\nframe\n')
        def result = gradle("apply plugin: 'java'\napply plugin: 'com.calralio.fibexmate'\n", 'generateMainFibexMate')
        assert result.exit != 0
        assert result.output.contains('bad.fbm:2:')
    }
}
