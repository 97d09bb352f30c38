/*
 * A class with no members; BranchClientModule.create takes an instance of it.
 */
package flipboard.injection

class ServiceModule
