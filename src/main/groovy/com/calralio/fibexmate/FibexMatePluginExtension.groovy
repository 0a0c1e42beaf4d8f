/*
 * Holds the project-wide fibexmate settings, each with a default value.
 */
package com.calralio.fibexmate

class FibexMatePluginExtension {

    String modelVersion = '4.1.1'

    String operation = 't2f'

    String licensesDir = ''

    String outputDir = 'build/gen/fibexmate'

}
