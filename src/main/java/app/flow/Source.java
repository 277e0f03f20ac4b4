package app.flow;

/**
 * Payment extends this to expose its flow source.
 */
public interface Source {

    kotlinx.coroutines.flow.Flow getSource();

}
