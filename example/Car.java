import io.github.linpeilie.annotations.AutoMapper;
import java.util.Objects;
import org.mapstruct.ReportingPolicy;

/**
 * Sample source for the example: Car asks for a mapper to CarDto, which carries no AutoMapper.
 */
@AutoMapper(target = CarDto.class, uses = Objects.class, reverseConvertGenerate = false,
    unmappedTargetPolicy = ReportingPolicy.ERROR)
public class Car {

  String name;
}

class CarDto {

  String name;
}
