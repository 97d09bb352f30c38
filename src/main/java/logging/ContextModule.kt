/*
 * An empty class that is passed to ContextModuleFactory.create.
 */
package logging

class ContextModule
