/*
 * Runs the FibexMate setup only once the Java plugin is present on the project, whether it was
 * applied before or after this plugin. apply stores the project and registers doApply through
 * withPlugin. A flag stops the setup from running twice, and a check after evaluation fails the
 * build if Java never arrived. doApply then creates the project-wide extension, gives each source
 * set its own fibexmate directory set, and adds one generation task per source set.
 */
package com.calralio.fibexmate

import javax.inject.Inject

import org.gradle.api.Action
import org.gradle.api.GradleException
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.internal.file.FileResolver

class FibexMatePlugin implements Plugin<Project> {

    /**
     * Handed to each FibexMateSourceDirectorySet so its directories resolve against the project.
     */
    private final FileResolver fileResolver

    private Project project

    private boolean wasApplied = false

    @Inject
    FibexMatePlugin(FileResolver fileResolver) {
        this.fileResolver = fileResolver
    }

    @Override
    void apply(Project project) {
        this.project = project
        // withPlugin calls this at once if Java is already applied, or later when it is; repeat
        // calls only log a warning.
        Action applyWithPrerequisitePlugin = { prerequisitePlugin ->
            if (wasApplied) {
                return project.logger.warn(
                        "The com.calralio.fibexmate plugin was already applied to the project: "
                                + project.path
                                + " and will not be applied again after plugin: "
                                + prerequisitePlugin.id)
            }
            wasApplied = true

            doApply()
        }
        project.pluginManager.withPlugin('java', applyWithPrerequisitePlugin)

        project.afterEvaluate {
            // A false flag here means the Java plugin was never applied, so the build fails
            // instead of silently adding no generation tasks.
            if (!wasApplied) {
                throw new GradleException(
                        "The com.calralio.fibexmate plugin could not be applied during project evaluation."
                                + " The Java plugin must be applied to the project first.")
            }
        }
    }

    private void doApply() {
        // Create the extension for the entire plugin to use.
        project.extensions.create('fibexmate', FibexMatePluginExtension)

        // Add a fibexmate source set to each source set.
        project.sourceSets.all { sourceSet ->
            sourceSet.extensions.create('fibexmate',
                FibexMateSourceDirectorySet,
                sourceSet.name,
                fileResolver)
        }

        // Add Fibexmate tasks.
        project.sourceSets.all { sourceSet ->

            // Convention: capitalize the first character and make all subsequent characters lowercase.
            def name = sourceSet.name.substring(0, 1).toUpperCase() + sourceSet.name.substring(1).toLowerCase()

            // Example: source set "testFixtures" yields task "generateTestfixturesFibexMate",
            // because every character after the first is lowercased.
            project.task(type: FibexMateTask, "generate${name}FibexMate") {
                sourceFiles = sourceSet.fibexmate
            }

        }
    }
} // class
