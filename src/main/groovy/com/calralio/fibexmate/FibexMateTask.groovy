/*
 * Runs the FibexMate converter, the fibexmate command on PATH, over one source set's .fbm files,
 * with the operation, model version, licenses directory and output directory of the project's
 * fibexmate extension. The task is skipped when the source set has no files.
 */
package com.calralio.fibexmate

import org.gradle.api.DefaultTask
import org.gradle.api.file.FileCollection
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.SkipWhenEmpty
import org.gradle.api.tasks.TaskAction

class FibexMateTask extends DefaultTask {

    @InputFiles
    @SkipWhenEmpty
    FileCollection sourceFiles

    @TaskAction
    void generate() {
        FibexMatePluginExtension settings = project.fibexmate
        File outputDir = project.file(settings.outputDir)
        outputDir.mkdirs()
        project.exec {
            commandLine(['fibexmate', settings.operation, '-v', settings.modelVersion,
                         '-l', settings.licensesDir, '-o', outputDir.path] + sourceFiles.files*.path)
        }
    }
}
