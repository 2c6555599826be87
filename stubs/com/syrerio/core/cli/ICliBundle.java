// Stand-in for the framework's mark of a wcmd command bundle.
package com.syrerio.core.cli;

public interface ICliBundle {
}
